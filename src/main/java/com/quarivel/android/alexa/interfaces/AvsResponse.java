package com.quarivel.android.alexa.interfaces;

import java.util.ArrayList;

/**
 * A list of {@link AvsItem} items
 */
public class AvsResponse extends ArrayList<AvsItem>{

}
