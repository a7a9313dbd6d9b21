package com.lidroid.turbo.cache;

public interface FileNameGenerator {
    String generate(String data);
}
