package com.elvavel.safePad.util;

/**
 * 配置Log4j.
 */
public class ConfigureLog4J {

}
