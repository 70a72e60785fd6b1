package com.dravetix.location;

import com.dravetix.location.ILocationServiceCallback;

interface ILocationService {
    void registerCallback(ILocationServiceCallback callback);

    void startRequest();

    void stopRequest();

    void unregisterCallback(ILocationServiceCallback callback);
}
