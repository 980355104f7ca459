/*
 * No-argument click callback; its single method lets a lambda implement it.
 */
package com.sylavik.xinfuxinji.impl;

public interface MyOnclick {
	void onClick();
}
