package com.dravetix.location;

interface ILocationServiceCallback {
    void requestLocation();
}
