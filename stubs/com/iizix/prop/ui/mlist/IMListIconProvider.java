package com.iizix.prop.ui.mlist;

import com.iizix.prop.image.IImageTarget;
import com.iizix.prop.vs.VSRow;

/** Stand-in for iizi's server API (stubs/, not the product): gives the icon of a mobile-list item. */
public interface IMListIconProvider {
	IImageTarget getIcon(VSRow row, MLGroup group, MLItem item);
}
