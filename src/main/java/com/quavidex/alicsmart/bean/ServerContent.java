package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * Content of a server reply (ServerRequestResult); the replies read here carry none.
 */
public class ServerContent implements Serializable {
}
