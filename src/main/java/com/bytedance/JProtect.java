package com.bytedance;

/**
 * Marks a method whose strings are hidden from a reader.
 */
public @interface JProtect {
}
