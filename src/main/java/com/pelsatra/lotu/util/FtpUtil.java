/*
 * Moves single files to and from the FTP server with Apache Commons Net, using a fresh connection
 * per transfer. Each transfer opens and logs in through openConnect, reports each stage to its
 * listener as one of the step texts, and closes through closeConnect in a finally block. The
 * disconnect step is therefore reported only after the connection is gone. A connect failure
 * reports the connect-fail and transfer-fail steps, then rethrows. A refused transfer is reported
 * but not thrown.
 */
package com.pelsatra.lotu.util;

import com.pelsatra.lotu.config.RuicherConfig;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads and downloads head photos on the FTP server RuicherConfig names (FTP_HOST, FTP_PORT,
 * FTP_USER, FTP_PASSWORD). Each step is reported to the listener as a text; callers compare the
 * texts of the end steps.
 */
public class FtpUtil {
    private static final String TAG = "FtpUtil";

    public static final String FTP_CONNECT_SUCCESS = "ftp连接成功";
    public static final String FTP_CONNECT_FAIL = "ftp连接失败";
    public static final String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
    public static final String FTP_FILE_NOTEXISTS = "ftp上目录不存在";
    public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
    public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";
    public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
    public static final String FTP_DOWN_LOADING = "ftp文件正在下载";
    public static final String FTP_DOWN_SUCCESS = "ftp文件下载成功";
    public static final String FTP_DOWN_FAIL = "ftp文件下载失败";

    public interface UploadProgressListener {
        void onUploadProgress(String currentStep, long uploadSize, File file);
    }

    public interface DownLoadProgressListener {
        void onDownLoadProgress(String currentStep, long downProcess, File file);
    }

    /**
     * Holds the client of the current transfer; openConnect replaces it on every call.
     */
    private FTPClient ftpClient;

    /**
     * Uploads localFile into the server directory remotePath, under its own name.
     */
    public void uploadSingleFile(File localFile, String remotePath, UploadProgressListener listener) throws IOException {
        try {
            // On a connect or login failure, the listener gets the connect-fail step and then the
            // upload-fail step before the IOException is rethrown.
            openConnect();
        } catch (IOException e) {
            listener.onUploadProgress(FTP_CONNECT_FAIL, 0, localFile);
            listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, localFile);
            throw e;
        }
        listener.onUploadProgress(FTP_CONNECT_SUCCESS, 0, localFile);
        boolean ok;
        try {
            // The reply of makeDirectory is not used, so a directory that already exists does not
            // stop the upload.
            ftpClient.makeDirectory(remotePath);
            ftpClient.changeWorkingDirectory(remotePath);
            listener.onUploadProgress(FTP_UPLOAD_LOADING, 0, localFile);
            InputStream in = new FileInputStream(localFile);
            try {
                // The file is stored under its local name. storeFile returns false on a negative
                // server reply.
                ok = ftpClient.storeFile(localFile.getName(), in);
            } finally {
                in.close();
            }
        } finally {
            // The connection is closed even when the store throws. The exception then propagates,
            // and no end step is reported.
            closeConnect();
        }
        listener.onUploadProgress(FTP_DISCONNECT_SUCCESS, 0, localFile);
        if (ok) {
            // Success reports the file length as the size, for example 20480 for a 20 KB photo;
            // failure reports 0.
            listener.onUploadProgress(FTP_UPLOAD_SUCCESS, localFile.length(), localFile);
        } else {
            listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, localFile);
        }
    }

    /**
     * Downloads serverPath/fileName into localPath (a directory path ending in a separator).
     */
    public void downloadSingleFile(String serverPath, String localPath, String fileName, DownLoadProgressListener listener) throws Exception {
        // The path is joined by plain concatenation, so localPath needs its trailing separator.
        // "/a/b/" with "x.jpg" gives /a/b/x.jpg, while "/a/b" would give /a/bx.jpg.
        File localFile = new File(localPath + fileName);
        try {
            openConnect();
        } catch (IOException e) {
            listener.onDownLoadProgress(FTP_CONNECT_FAIL, 0, null);
            listener.onDownLoadProgress(FTP_DOWN_FAIL, 0, null);
            throw e;
        }
        listener.onDownLoadProgress(FTP_CONNECT_SUCCESS, 0, null);
        boolean ok;
        try {
            // A missing server directory is reported as its own step. After disconnecting, it is
            // reported again as a download failure.
            if (!ftpClient.changeWorkingDirectory(serverPath)) {
                listener.onDownLoadProgress(FTP_FILE_NOTEXISTS, 0, null);
                ok = false;
            } else {
                listener.onDownLoadProgress(FTP_DOWN_LOADING, 0, null);
                // The data goes to a .part file and is renamed only after retrieveFile succeeds,
                // so an interrupted transfer never sits under the final name. On failure, the
                // .part file is deleted.
                File part = new File(localPath + fileName + ".part");
                OutputStream out = new FileOutputStream(part);
                try {
                    ok = ftpClient.retrieveFile(fileName, out);
                } finally {
                    out.close();
                }
                ok = ok && part.renameTo(localFile);
                if (!ok) {
                    part.delete();
                }
            }
        } finally {
            closeConnect();
        }
        listener.onDownLoadProgress(FTP_DISCONNECT_SUCCESS, 0, null);
        if (ok) {
            // Only the success step passes the local file; every other step passes null.
            listener.onDownLoadProgress(FTP_DOWN_SUCCESS, localFile.length(), localFile);
        } else {
            listener.onDownLoadProgress(FTP_DOWN_FAIL, 0, null);
        }
    }

    /**
     * The UTF-8 control encoding is set before connect so it applies to the session and to
     * non-ASCII file names.
     */
    private void openConnect() throws IOException {
        ftpClient = new FTPClient();
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.setConnectTimeout(10000);
        ftpClient.connect(RuicherConfig.FTP_HOST, RuicherConfig.FTP_PORT);
        int reply = ftpClient.getReplyCode();
        // A non-2xx greeting or a refused login closes the connection before throwing, so the
        // callers' catch blocks need no cleanup.
        if (!FTPReply.isPositiveCompletion(reply)) {
            closeConnect();
            throw new IOException("FTP服务器拒绝连接：" + reply);
        }
        if (!ftpClient.login(RuicherConfig.FTP_USER, RuicherConfig.FTP_PASSWORD)) {
            closeConnect();
            throw new IOException("FTP登录失败");
        }
        // Binary mode keeps image bytes unchanged. Passive mode has the client open the data
        // connection.
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        ftpClient.enterLocalPassiveMode();
    }

    /**
     * Logout and disconnect are tried separately and their errors are only logged. Closing
     * therefore never throws, and disconnect still runs after a failed logout.
     */
    private void closeConnect() {
        try {
            if (ftpClient.isConnected()) {
                ftpClient.logout();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "ftp logout " + e);
        }
        try {
            ftpClient.disconnect();
        } catch (IOException e) {
            LogUtils.e(TAG, "ftp disconnect " + e);
        }
    }
}
