/*
 * Adds and removes IFaceCallback objects in the service's callbacks list on behalf of binder
 * clients, skipping null callbacks so nothing null is passed to the list.
 */
package com.dortenia.projectx;

class FaceTrackingBinder
  extends FaceTrackingServiceStub
{
  final FaceTrackingService service;
  
  FaceTrackingBinder(FaceTrackingService service)
  {
    this.service = service;
  }
  
  public void registerCallback(IFaceCallback callback)
  {
    if (callback != null) {
      this.service.callbacks.register(callback);
    }
  }
  
  public void unregisterCallback(IFaceCallback callback)
  {
    if (callback != null) {
      this.service.callbacks.unregister(callback);
    }
  }
}
