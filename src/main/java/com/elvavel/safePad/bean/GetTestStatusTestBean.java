/*
 * Declares no fields or methods, so every instance carries no data at all.
 */
package com.elvavel.safePad.bean;

public class GetTestStatusTestBean {
}
