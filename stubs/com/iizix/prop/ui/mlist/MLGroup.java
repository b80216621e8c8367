package com.iizix.prop.ui.mlist;

/** Stand-in for iizi's server API (stubs/, not the product): a group of a mobile list; the project only names the type. */
public class MLGroup {
}
