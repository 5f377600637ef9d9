/*
 * Request body base that fixes the content type to application/octet-stream; subclasses write the
 * bytes.
 */
package com.quarivel.android.alexa.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class OctetStreamRequestBody extends RequestBody{

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

}
