package com.raltalor.purple.android.kiosk.purple;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

/** Gson type of a set of strings (the stored code lists of older app versions). */
public class StringSetTypeToken extends TypeToken<Set<String>> {
}
