package com.dortenia.projectx;

class FaceTrackingBinder
  extends FaceTrackingServiceStub
{
  final FaceTrackingService service;
  
  FaceTrackingBinder(FaceTrackingService paramFaceTrackingService)
  {
    this.service = paramFaceTrackingService;
  }
  
  /**
   * Null callbacks are ignored by both methods.
   */
  public void registerCallback(IFaceCallback paramIFaceCallback)
  {
    if (paramIFaceCallback != null) {
      this.service.callbacks.register(paramIFaceCallback);
    }
  }
  
  public void unregisterCallback(IFaceCallback paramIFaceCallback)
  {
    if (paramIFaceCallback != null) {
      this.service.callbacks.unregister(paramIFaceCallback);
    }
  }
}
