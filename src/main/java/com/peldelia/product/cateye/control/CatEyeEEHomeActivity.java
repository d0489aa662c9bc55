/*
 * A subclass that adds nothing and inherits everything from CatEyeHomeActivity.
 */
package com.peldelia.product.cateye.control;

public class CatEyeEEHomeActivity extends CatEyeHomeActivity {

}
