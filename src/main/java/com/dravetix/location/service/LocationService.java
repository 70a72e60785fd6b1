/*
 * Runs a repeating 60-second timer on a main-looper Handler that asks each registered
 * ILocationServiceCallback to requestLocation. Bound clients register callbacks through the
 * ILocationService stub, call startRequest to queue the first tick, and call stopRequest to drop
 * the pending ones. Each tick broadcasts to the callbacks and then queues the next one, so the
 * loop runs until it is stopped or the service is destroyed.
 */
package com.dravetix.location.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dravetix.location.ILocationService;
import com.dravetix.location.ILocationServiceCallback;

public class LocationService extends Service {

    private RemoteCallbackList<ILocationServiceCallback> callbacks = new RemoteCallbackList<>();
    private ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback callback) throws RemoteException {
            callbacks.register(callback);
        }

        @Override
        public void startRequest() throws RemoteException {
            // Calls are not deduplicated: each one queues one more message, and each of those
            // reschedules itself, so two starts run two chains.
            scheduleRequest();
        }

        @Override
        public void stopRequest() throws RemoteException {
            // removeMessages drops every pending message with code 3000 at once.
            cancelRequest();
        }

        @Override
        public void unregisterCallback(ILocationServiceCallback callback) throws RemoteException {
            callbacks.unregister(callback);
        }
    };

    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 3000) {
                    requestLocationFromCallbacks();
                    scheduleRequest();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        callbacks.kill();
        super.onDestroy();
    }

    private void scheduleRequest() {
        handler.sendEmptyMessageDelayed(3000, 60000);
    }

    private void cancelRequest() {
        handler.removeMessages(3000);
    }

    private synchronized void requestLocationFromCallbacks() {
        // beginBroadcast returns the callback count and must be paired with finishBroadcast.
        // synchronized keeps two broadcasts from overlapping, which RemoteCallbackList rejects.
        int N = callbacks.beginBroadcast();
        for (int i=0;i<N;i++) {
            try {
                if (callbacks.getBroadcastItem(i) != null) {
                    callbacks.getBroadcastItem(i).requestLocation();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
