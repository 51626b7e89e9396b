/*
 * Stores payment accounts on external storage as one file per user, inside a directory built from
 * SdcardPaths.ACCOUNT_DIR plus the app's package name, and implements IUserDao over those files. A
 * single shared instance is used. The Context from the most recent getInstance call is kept in a
 * static field, and every method uses it both to build the directory path and to reach
 * UserProperties. Each account file is named from the user's name with a .payaccount suffix.
 * UserProperties.saveUser writes these files and UserProperties.loadUser reads them back. Failures
 * come back as false or null, and the exception is logged instead of thrown.
 */
package com.pelvodex.paymentcenter.dao.impl;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.paymentcenter.dao.dao.IUserDao;
import com.pelvodex.paymentcenter.dao.util.SdcardPaths;
import com.pelvodex.paymentcenter.dao.util.UserProperties;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * sdcard数据管理类
 */
public class SdcardUserDao implements IUserDao {
    /**
     * Created once by getInstance and reused for every later call.
     */
    private static SdcardUserDao instance = null;
    /**
     * Replaced on every getInstance call, so the directory path and the UserProperties lookups
     * follow the latest caller's Context. It must be set before any other method runs.
     */
    private static Context context = null;

    private SdcardUserDao() {
    }

    /**
     * 获取实例
     *
     * @param con
     * @return
     */
    public static SdcardUserDao getInstance(Context con) {
        // Assigned before the null check, so a later caller's Context replaces the earlier one
        // even though the existing instance is returned.
        context = con;
        if (instance == null) {
            instance = new SdcardUserDao();
        }
        return instance;
    }

    /**
     * 保存用户信息到sdcard
     *
     * @param userList
     * @return 是否保存成功
     */
    @Override
    public boolean addUser(List userList) {
        // Files are written only when the storage state is MEDIA_MOUNTED. In any other state the
        // method returns false without touching the file system.
        boolean sdcardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Starts true and is only ever cleared. One failed entry makes the whole call return
        // false, while the remaining entries in the list are still written.
        boolean flag = true;
        try {
            if (sdcardMounted) {// sd卡存在
                int size = userList.size();
                if (userList != null && size > 0) {// 所有账号信息
                    File filePath;
                    for (int i = 0; i < size; i++) {
                        filePath = new File(SdcardPaths.ACCOUNT_DIR + context.getPackageName());
                        // The directory is created with its parents when absent. If it exists as a
                        // plain file or cannot be created, this entry counts as a failure.
                        if ((filePath.exists() && filePath.isDirectory()) || filePath.mkdirs()) {// 判断文件夹是否存在存在并是文件夹
                            // Null list entries are skipped and do not clear flag.
                            if (userList.get(i) != null) {
                                File fileName = null;
                                UserBean ub = (UserBean) userList.get(i);
                                // The file name comes from getName. For example, user "alice" maps
                                // to "alice.payaccount" in the package directory, so two beans
                                // with the same name map to the same file.
                                fileName = new File(filePath.getAbsoluteFile() + "/" + ub.getName() + ".payaccount");
                                if ((fileName.exists() && fileName.isFile()) || fileName.createNewFile()) {// 如果文件存在并是文件，或创建文件成功，则保存用户相关信息

                                    // saveUser receives the absolute path. Its failures reach this
                                    // method only as exceptions, which the catch below turns into
                                    // false.
                                    UserProperties.getInstance(context).saveUser(fileName.getAbsolutePath(), ub);
                                } else {
                                    flag = false;
                                }
                            }
                        } else {
                            flag = false;
                        }
                    }
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
            // An exception thrown partway through the list ends the loop. Files already written
            // for earlier entries remain on disk.
            LogUtil.getInstance().logException("DataManageSdcardImpl", e);
        }
        return flag;
    }

    /**
     * 删除所有账户信息
     *
     * @return 是否删除成功
     */
    @Override
    public boolean deleteAllUser() {
        boolean flag = false;
        try {
            // 以Android应用包名为名字存放账号信息
            File fileName = new File(SdcardPaths.ACCOUNT_DIR + context.getPackageName());
            // No mount check is made here. A missing directory is created, and its empty listing
            // then yields true.
            if ((fileName.exists() && fileName.isDirectory()) || fileName.mkdirs()) {// 判断文件夹是否存在存在并是文件夹
                File[] file = fileName.listFiles();
                flag = true; // 空文件夹也算删除成功，任何一个文件删除失败则为失败
                for (File userFile : file) {
                    if ((userFile.exists() && userFile.isFile()) || userFile.createNewFile()) {// 如果文件存在并是文件，或创建文件成功，则删除所有用户信息
                        // Because of the &=, a failed delete turns the result false but the loop
                        // still tries every remaining file.
                        flag &= userFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            flag = false;
            LogUtil.getInstance().logException("DataManageSdcardImpl", e);
        }
        return flag;
    }

    /**
     * 删除某个账户
     *
     * @return 是否删除成功
     */
    @Override
    public boolean deleteUser(UserBean userBean) {
        boolean flag = false;// 标识
        try {
            // 以Android应用包名为名字存放账号信息
            File fileName = new File(SdcardPaths.ACCOUNT_DIR + context.getPackageName());
            if ((fileName.exists() && fileName.isDirectory()) || fileName.mkdirs()) {// 判断文件夹是否存在存在并是文件夹
                // Uses the same name-based path as addUser, so the bean must carry the name the
                // account was saved under.
                File psFileName = new File(fileName.getAbsoluteFile() + "/" + userBean.getName() + ".payaccount");
                if ((psFileName.exists() && psFileName.isFile()) || psFileName.createNewFile()) {// 如果文件存在并是文件，或创建文件成功，则删除用户信息

                    psFileName.delete();
                    flag = true;

                }
            }
        } catch (Exception e) {
            flag = false;
            LogUtil.getInstance().logException("DataManageSdcardImpl", e);
        }
        return flag;
    }

    /**
     * 查询所有用户信息
     *
     * @return List<Users> usersList
     */
    @Override
    public List queryAllUser() {
        LogUtil.getInstance().log("sdcard 寻找");

        // When storage is not mounted the method returns null. That differs from the empty list
        // returned when the directory exists but holds no usable accounts.
        boolean sdcardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        try {
            List<UserBean> usersList = null;
            if (sdcardMounted) {// sd卡存在
                File psFileName = new File(SdcardPaths.ACCOUNT_DIR + context.getPackageName());
                if ((psFileName.exists() && psFileName.isDirectory()) || psFileName.mkdirs()) {// 判断文件夹是否存在存在并是文件夹
                    File[] file = psFileName.listFiles();
                    // The list is created only after the directory check passes. A null return
                    // therefore means storage or directory trouble, or an exception.
                    usersList = new ArrayList<>();
                    UserBean user = null;
                    for (File userFile : file) {
                        if ((userFile.exists() && userFile.isFile()) || userFile.createNewFile()) {// 如果文件存在并是文件，或创建文件成功，则查询用户信息
                            user = UserProperties.getInstance(context).loadUser(userFile);
                            if (user != null) {
                                // Accounts whose name is null or only whitespace are dropped. For
                                // example, a file that loads with the name "  " is not returned.
                                if (user.getName() != null && user.getName().trim().length() > 0) {
                                    usersList.add(user);
                                }
                            }
                        }

                    }
                    // The collected list goes through PaymentUserInfoUtil.filterUserLoginTime
                    // before return, so the caller gets whatever that call leaves in it.
                    PaymentUserInfoUtil.filterUserLoginTime(usersList);
                }
            }
            return usersList;
        } catch (Exception e) {
            LogUtil.getInstance().logException("DataManageSdcardImpl", e);
        }
        return null;
    }

    /**
     * 查询指定用户信息
     *
     * @param conditionStr 条件 如：用户名=?
     * @param selectionArgs 条件对应的值 如：张三
     * @return 找到的用户，没有找到则为null
     */
    @Override
    public UserBean queryUser(String conditionStr, String[] selectionArgs) {
        // Matching compares each loaded user's getUid with selectionArgs[0], so the array must
        // hold at least one element. conditionStr is not read.
        boolean sdcardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        try {
            List<UserBean> usersList = null;
            UserBean user = null;
            if (sdcardMounted) {// sd卡存在
                File psFileName = new File(SdcardPaths.ACCOUNT_DIR + context.getPackageName());
                if ((psFileName.exists() && psFileName.isDirectory()) || psFileName.mkdirs()) {// 判断文件夹是否存在存在并是文件夹
                    File[] file = psFileName.listFiles();
                    usersList = new ArrayList<>();
                    for (File userFile : file) {
                        if ((userFile.exists() && userFile.isFile()) || userFile.createNewFile()) {// 如果文件存在并是文件，或创建文件成功
                            user = UserProperties.getInstance(context).loadUser(userFile);
                            if (user != null) {

                                if (user.getName() != null && user.getName().trim().length() > 0) {
                                    if ((user.getUid()).equals(selectionArgs[0])) {
                                        // The first matching file wins. Breaking here leaves user
                                        // pointing at it for the return below.
                                        break;
                                    }
                                }
                            }
                            // Cleared after every non-matching file, so a loop that ends without a
                            // break returns null.
                            user = null;// 没有找到用户，用户为空
                        }

                    }
                    PaymentUserInfoUtil.filterUserLoginTime(usersList);
                }
            }
            return user;
        } catch (Exception e) {
            LogUtil.getInstance().logException("DataManageSdcardImpl", e);
        }
        return null;
    }

    @Override
    public List queryUserListByCondition(String conditionStr, String[] selectionArgs) {
        return null;

    }

    @Override
    public List queryUserListByCondition(String conditionStr, String[] selectionArgs, String groupBy, String orderBy, String having) {
        return null;
    }

    /**
     * 更新用户信息
     *
     * @param user
     * @return
     */
    @Override
    public boolean updateUser(UserBean user) {
        boolean sdcardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Cleared only when storage is unmounted, user is null, or an exception occurs. A
        // directory or file that cannot be made leaves it true.
        boolean flag = true;
        try {
            if (sdcardMounted && user != null) {// sd卡存在
                File filePath = new File(SdcardPaths.ACCOUNT_DIR + context.getPackageName());
                if ((filePath.exists() && filePath.isDirectory()) || filePath.mkdirs()) {// 判断文件夹是否存在存在并是文件夹
                    if (user != null) {
                        File fileName = new File(filePath.getAbsoluteFile() + "/" + user.getName() + ".payaccount");
                        if ((fileName.exists() && fileName.isFile()) || fileName.createNewFile()) {// 如果文件存在并是文件或创建文件成功
                            // Writes to the file named from the current user.getName(). A file
                            // saved under an earlier name is left untouched.
                            UserProperties.getInstance(context).saveUser(fileName.getAbsolutePath(), user);
                        }
                    }
                }
            } else {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
            LogUtil.getInstance().logException("DataManageSdcardImpl", e);
        }

        return flag;
    }
}
