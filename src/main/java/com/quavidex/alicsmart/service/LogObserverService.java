/*
 * Copies the device log into a file on external storage for a limited time. onCreate builds a path
 * under the CSmartLog folder, named by the creation time to the second. It then raises the
 * application's catch-log flag, starts a background thread running logcat -d and schedules
 * stopSelf five minutes later. The thread appends each log line to the file through writeLog until
 * the dump ends or the observing flag is cleared. onDestroy clears that flag and the application
 * flag, broadcasts ACTION_LOG_STOP and cancels the pending stop.
 */
package com.quavidex.alicsmart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.common.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogObserverService extends Service implements Runnable {

    private String tag = LogObserverService.class.getSimpleName();

    /**
     * Written on the main thread by the start and stop methods and read by the reader thread on
     * every loop pass; volatile makes a stop visible to that thread without locking.
     */
    private volatile boolean observing = false;

    /**
     * Reused by the reader thread for every line: it is emptied, then holds one line plus a
     * newline.
     */
    private StringBuffer logBuffer = null;
    private Bundle extras = null;
    private Intent serviceIntent = null;

    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private final String logFolderName = "/CSmartLog/";
    private String logFilePath;
    private File logDir;

    /**
     * 开启读取LOG线程
     */
    public void startLogObserving() {
        Log.i(tag, "startObserverLog");
        observing = true;
        new Thread(this).start();
    }

    /**
     * 写日志
     */
    public void writeLog(String content) {
        // The mount state is checked again on each write, so lines read while storage is
        // unavailable are dropped.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // Opened in append mode and closed again on every call, so each line reaches the
                // file before the next is read, and an exception loses only that line.
                FileOutputStream fileStream = new FileOutputStream(logFilePath, true);
                try {
                    fileStream.write(content.getBytes());
                } finally {
                    fileStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除读取LOG标记
     */
    public void stopLogObserving() {
        observing = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.i(tag, "onCreate");
        serviceIntent = new Intent();
        extras = new Bundle();
        logBuffer = new StringBuffer();
        // The path and folder are set only when storage is mounted at creation; mkdirs also
        // creates any missing parent folders.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String logFileName = dateFormat.format(new Date());
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            logFilePath = rootPath + logFolderName + logFileName + ".log";
            logDir = new File(rootPath + logFolderName);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }
        CSmartApplication.getInstance().setCatchLog(true);
        startLogObserving();

        stopRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(tag, "rao:stopSelf");
                LogObserverService.this.stopSelf();
            }
        };
        // 5 * 60 * 1000 ms is five minutes; after that the service stops itself, which leads to
        // onDestroy.
        handler.postDelayed(stopRunnable, 5 * 60 * 1000);
    }

    Handler handler = new Handler();

    private Runnable stopRunnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLogObserving();
        Intent stopLog = new Intent(Constants.ACTION_LOG_STOP);
        sendBroadcast(stopLog);
        CSmartApplication.getInstance().setCatchLog(false);
        // Removing the pending stop keeps stopSelf from running once the service has already been
        // destroyed some other way.
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
        }
        Log.e(tag, "rao onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //这里让服务返回START_NOT_STICKY
        super.onStartCommand(intent, flags, startId);
        Log.e(tag, "rao:onStartCommand");
        // A service killed by the system is not recreated, so logging does not resume after a
        // kill.
        return START_NOT_STICKY;
    }

    /**
     * 采集LOG 逻辑实现
     */
    @Override
    public void run() {
        BufferedReader reader = null;

        Process process = null;
        try {
            // logcat -d prints the log buffer as it is now and exits, so the read loop ends at the
            // end of that dump rather than following new lines.
            process = Runtime.getRuntime().exec("logcat -d");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        } catch (IOException e) {
            e.printStackTrace();
        }

        String line;
        try {
            // observing is checked before each read, so stopLogObserving ends the loop at the next
            // line; the reader is closed and the process destroyed only after the loop ends
            // without an exception.
            while (observing && (line = reader.readLine()) != null) {
                logBuffer.delete(0, logBuffer.length());
                logBuffer.append(line);
                logBuffer.append("\n");

                writeLog(logBuffer.toString()); // 写日志文件，将logcat产生的日志保存到SD卡文件
                Thread.yield();

            }
            reader.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
