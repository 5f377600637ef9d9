package com.quarivel.android.alexa.util;

/**
 * A simple rate limiter: a call is throttled if it comes within the interval of the last allowed call
 */
public class RateLimiter {
	private static long lastCallMillis;

    private static long intervalMillis = 2000;
    
    public static boolean isThrottled(){
        long currentMillis = System.currentTimeMillis();
        // Only allowed calls move the window; a call exactly 2000 ms after the last allowed one is
        // still throttled.
        if(currentMillis - lastCallMillis > intervalMillis){
            lastCallMillis = currentMillis;
            return false;
        }else{
            return true;
        }
    }
}
