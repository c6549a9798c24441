/*
 * Keeps one TCP connection to a message server, stores incoming chat messages in the local
 * database, announces them by broadcast, and keeps the link open with heartbeats. The constructor
 * starts a connector thread that waits one second, connects, and posts message 0 to mHandler.
 * Message 0 starts the heartbeat and a reader thread on the new socket. The reader splits the
 * stream on the delimiter and passes each frame to parseMessage. A failed connect or a failed
 * heartbeat leads to restartSocket, and close() stops everything by setting mClosed and closing
 * the socket.
 */
package com.oblalio.sdk.weme_message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.SessionMessageDao;
import com.oblalio.sdk.helper.ThreadHelper;
import com.oblalio.sdk.helper.UserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONObject;

public class Weme_MessageSocket {
    /**
     * Heartbeat period in milliseconds (80 s). It is the repost delay, and also the minimum time
     * since the last heartbeat before another is sent.
     */
    private static final long HEART_BEAT_RATE = 80000;
    /**
     * Frame delimiter. It is appended to every outgoing frame and used to split the incoming
     * stream.
     */
    private static final String MESSAGE_SPILT = "_*_*_";
    private Context mContext;
    private int PORT = -1;
    private String HOSTNAME = "";
    /**
     * Epoch milliseconds of the last successful heartbeat write. A value of 0 makes the next
     * heartbeat check send at once.
     */
    private long sendTime = 0L;
    private Socket mSocket = null;
    private String strLastMessage = "";
    /**
     * These thread fields are static, so every instance shares them and the static wakeUp() can
     * reach them.
     */
    private static ReadThread mReadThread = null;
    private static InitSocketThread mInitSocketThread = null;
    private SessionMessageBean sessionMessage;
    private volatile boolean mClosed = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Message 0
     * means a socket has just connected; message 1 carries a SessionMessageBean to broadcast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Only the first heartbeat runs on this new thread. After that it reposts
                    // itself through mHandler, so later beats run on the handler's thread.
                    // Each new connection names its user at once, a reconnect too.
                    if (mClosed) {
                        releaseLastSocket();
                        break;
                    }
                    // Resetting to 0 makes the first heartbeat check pass, because now minus 0 is
                    // far above 80000, so a heartbeat goes out right after connecting.
                    sendTime = 0L;
                    // Drops a heartbeat still queued from an earlier connection, so only one
                    // heartbeat chain runs.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    new Thread(heartBeatRunnable).start();
                    mReadThread = new ReadThread();
                    mReadThread.start();
                    break;
                case 1:
                    sendBroadcast(msg.obj);
                    break;
            }
        }
    };
    /**
     * Connecting happens on a background thread, so the constructor returns before the socket
     * exists, and sendMsg returns false until then.
     */
    public Weme_MessageSocket(String hostName, int port, Context context) {
        this.HOSTNAME = hostName;
        this.PORT = port;
        this.mContext = context;
        this.startSocket();
    }
    /**
     * Runs on the connector thread, where the Socket constructor blocks until it connects or
     * fails. On failure it waits 30 s and, unless close() was called, starts a new connector
     * through restartSocket. Failed attempts therefore repeat about every 31 s plus connect time.
     */
    private void initSocket() {
        try {
            // 延迟1秒再出发网络
            ThreadHelper.sleepEx(1000);
            // 创建一个Socket对象，并指定服务端的IP及端口号
            mSocket = new Socket(HOSTNAME, PORT);
            mHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            ThreadHelper.sleepEx(30000);
            // 在重新连接
            if (!mClosed) {
                restartSocket();
            }
        }
    }
    /**
     * Interrupts the reader or connector thread only when that thread object exists and has
     * already stopped running.
     */
    public static void wakeUp(){
        if (mReadThread != null) {
            if (!mReadThread.isAlive()) {
                mReadThread.interrupt();
            }
        }
        if (mInitSocketThread != null) {
            if (!mInitSocketThread.isAlive()) {
                mInitSocketThread.interrupt();
            }
        }
    }
    // / <summary>
    // / 重新启动Socket
    // / </summary>
    public void restartSocket() {
        mClosed = false;
        releaseLastSocket();
        startSocket();
    }
    // / <summary>
    // / 释放Socket
    // / </summary>
    public void releaseLastSocket() {
        try {
            if (mSocket != null) {
                if(!mSocket.isClosed()){
                    mSocket.close();
                }
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // / <summary>
    // / 发送数据
    // / </summary>
    // / <param name="strMessage"></param>
    // / <returns></returns>
    public boolean sendMsg(String strMessage) {
        boolean bIsSuccess = false;
        if (mSocket != null && !mSocket.isClosed() && !mSocket.isOutputShutdown()) {
            try {
                OutputStream os = mSocket.getOutputStream();
                // Each frame ends with the delimiter, so "abc" goes out as "abc_*_*_". The bytes
                // use the platform default charset.
                String sendMessage = strMessage + MESSAGE_SPILT;
                os.write(sendMessage.getBytes());
                os.flush();
                bIsSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bIsSuccess;
    }
    // / <summary>
    // / 发送默认数据
    // / </summary>
    // / <returns></returns>
    public boolean sendNullMsg() {
        boolean bIsSuccess = false;
        if (mSocket != null && !mSocket.isClosed() && !mSocket.isOutputShutdown()) {
            try {
                OutputStream os = mSocket.getOutputStream();
                String sendMessage = "{\"cmd\": 0,\"userid\": " + "\"" + UserHelper.getUserid(mContext) + "\"}" + MESSAGE_SPILT;
                os.write(sendMessage.getBytes());
                os.flush();
                // Only a successful write moves sendTime, which the heartbeat check measures
                // against.
                sendTime = System.currentTimeMillis();
                bIsSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bIsSuccess;
    }
    private void startSocket() {
        mInitSocketThread = new InitSocketThread();
        mInitSocketThread.start();
    }
    // / <summary>
    // / 关闭Socket
    // / </summary>
    public void close() {
        // Order matters. The flag stops the heartbeat and reconnect paths, removing callbacks
        // drops a queued heartbeat, and closing the socket makes the reader's blocked read throw,
        // which ends that thread.
        mClosed = true;
        mHandler.removeCallbacks(heartBeatRunnable);
        releaseLastSocket();
        if (mReadThread != null) {
            mReadThread.release();
            mReadThread = null;
        }
        if (mInitSocketThread != null) {
            mInitSocketThread.release();
            mInitSocketThread = null;
        }
    }
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (mClosed) {
                return;
            }
            // The runnable reposts itself every 80 s right after sendTime was set, so the elapsed
            // time is normally at least 80000 and each run sends a heartbeat.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSuccess = sendNullMsg();// 发送心跳包，如果发送失败，就重新初始化一个socket
                // On failure the reader is released and a new connection is started. This
                // runnable is not rescheduled; the new connection starts its own heartbeat.
                if (!isSuccess)// 如果心跳失败
                {
                    mHandler.removeCallbacks(heartBeatRunnable);
                    if (mReadThread != null) {
                        mReadThread.release();
                    }
                    restartSocket();
                    return;
                }
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * The input stream of the socket
     */
    class ReadThread extends Thread {
        /**
         * This flag is checked only between reads. A read blocked waiting for data ends when the
         * socket closes, not on release().
         */
        private boolean isStart = true;
        String message = "";
        String temp = "";
        int index = 0;
        public void release() {
            isStart = false;
        }
        @Override
        public void run() {
            super.run();
            Socket s = mSocket;
            try {
                if (s != null) {
                    InputStream is = mSocket.getInputStream();
                    int length = 0;
                    byte[] buffer = new byte[8 * 1024];
                    while (!mSocket.isClosed() && !mSocket.isInputShutdown() && isStart) {
                        if ((length = is.read(buffer)) == -1) {
                            break;
                        }
                        // Each chunk is decoded with the default charset and trimmed before it is
                        // appended, so whitespace at either end of a chunk is dropped.
                        temp += new String(Arrays.copyOf(buffer, length)).trim();
                        // Cuts off every complete frame. For example, temp "A_*_*_B_*_*_C" yields
                        // "A" and "B" and leaves "C" for the next read.
                        while ((index = temp.indexOf(MESSAGE_SPILT)) != -1) {
                            message = temp.substring(0, index);
                            temp = temp.substring(index + MESSAGE_SPILT.length());
                            try {
                                parseMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A single malformed message is skipped above and does not end this reader thread.
                e.printStackTrace();
            }
        }
    }
    class InitSocketThread extends Thread {
        private boolean isStart = true;
        public void release() {
            isStart = false;
        }
        @Override
        public void run() {
            super.run();
            // release() has an effect only if it is called before this check; after that the
            // thread goes on to connect.
            if (isStart) {
                if (mSocket != null) {
                    releaseLastSocket();
                }
                initSocket();
            }
        }
    }
    private int receiveMessageFilterSave2DB(Context context) {
        int i = 0;
        if (context != null && sessionMessage != null) {
            i = SessionMessageDao.saveSession2DBEX(context, sessionMessage);
        }
        return i;
    }
    /**
     * Runs on the handler thread through message 1, and msgObj must be a SessionMessageBean or the
     * cast throws. It raises the service's new-message flag, sends an ordered broadcast carrying
     * the message, then sends a plain broadcast so the session list refreshes its last message.
     */
    private void sendBroadcast(Object msgObj) {
        if (!Weme_MessageService.isReceiverNewMessage) {
            Weme_MessageService.isReceiverNewMessage = true;
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("key_chat_window_new_message", (SessionMessageBean) msgObj);
        mIntent.setAction(BroadcastDefine.define_broadcast_new_session_message);
        mContext.sendOrderedBroadcast(mIntent, null);
        Intent mIntentEX = new Intent();
        mIntentEX.setAction(BroadcastDefine.define_broadcast_session_fragment_update_last_message);
        mContext.sendBroadcast(mIntentEX);
    }
    /**
     * Used when the message's session is not yet stored locally. It broadcasts the session id and
     * the message so a receiver can fetch that session.
     */
    private void send2DownloddBroadcast(String session_id, SessionMessageBean messageBean) {
        Intent mIntent = new Intent();
        mIntent.putExtra("session_chat_id", session_id);
        mIntent.putExtra("key_chat_window_new_message", messageBean);
        mIntent.setAction(BroadcastDefine.define_app_broadcast_get_session_list_by_session_id);
        mContext.sendBroadcast(mIntent);
    }
    /**
     * Stores the last-message JSON and the send time in the session row and clears its deleted
     * flag. It then queues message 1 so sendBroadcast runs on the handler thread.
     */
    private void updateSession(String strLastMessage, SessionMessageBean messageBean) {
        ContentValues cv = new ContentValues();
        cv.put("session_last_message", strLastMessage);
        cv.put("session_update_time", messageBean.getMessage_send_time());
        //设定session有新的更新, 将删除状态调整为false
        SessionDao.sessionUpdateValues(mContext, messageBean.getMessage_session_id(), cv);
        SessionDao.updateSessionDeleted(mContext, messageBean.getMessage_session_id(), false);
        mHandler.obtainMessage(1, messageBean).sendToTarget();
    }
    /**
     * Runs on the reader thread. A malformed frame makes the JSONObject constructor throw, and the
     * reader catches that per frame. A frame without "cmd" gives -1 and is ignored, as cmd 0 is.
     * For cmd 1 with a "msg" object whose main flag is 1, the message is saved first. Then either
     * a fetch request is broadcast for an unknown session, or the existing session is updated.
     */
    private void parseMessage(String message) throws Exception {
        // 解析接受的信息 保存数据库
    	Log.v("message_socket", message);
        JSONObject json = new JSONObject(message);
        if (json != null) {
            int cmd = json.optInt("cmd", -1);
            if (cmd == 0) {
            } else if (cmd == 1) {
                json = json.optJSONObject("msg");
                if (json != null) {
                    sessionMessage = new SessionMessageBean(json);
                    if (sessionMessage.getMessage_main() == 1) {
                        // Holds the inner "msg" object's JSON text, not the whole frame.
                        strLastMessage = json.toString();
                        // 将信息保存到数据库
                        receiveMessageFilterSave2DB(mContext);

                        if (!SessionDao.sessionIsExist(mContext, sessionMessage.getMessage_session_id())) {
                            send2DownloddBroadcast(sessionMessage.getMessage_session_id(), sessionMessage);
                        } else {
                            updateSession(strLastMessage, sessionMessage);
                        }
                    }
                }
            }
        }
    }
}
