package com.zalrovo.parkilinowe.utils;

import android.support.v4.content.FileProvider;

/**
 * This is the generic implementation of the {@link FileProvider}.
 */

public class GenericFileProvider extends FileProvider {
}
