package com.callarix.travelapp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Test host: loopj 1.4.4's responder Handler holds its response handler only weakly, so a garbage
 * collection between a response and the main looper's turn loses the callback. Android's main
 * loop runs at once; Robolectric's paused one waits for the test, so this keeps the response
 * handler as long as its Handler lives.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
	@RealObject
	private Object realHandler;
	@SuppressWarnings("unused")
	private AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		this.responder = responder;
		Shadow.invokeConstructor(realHandler.getClass(), realHandler, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
	}
}
