package com.elvavel.safePad.http;

/**
 * 同 HttpListener
 */
public interface NewHttpListener extends HttpListener {
}
