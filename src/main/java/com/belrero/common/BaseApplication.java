package com.belrero.common;

import android.app.Application;

/**
 * 应用基类，CurrApplication 继承它
 */
public class BaseApplication extends Application {
}
