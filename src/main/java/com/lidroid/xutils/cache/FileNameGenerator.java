/*
 * Contract mapping a data string to a cache file name.
 */
package com.lidroid.xutils.cache;

public interface FileNameGenerator {
    String generate(String data);
}
