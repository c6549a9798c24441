package com.oblalio.sdk.fragment;

/**
 * 测试用frament
 */
public class TestFragment {
}
