/*
 * Serves the main IV calculator desktop panel and keeps its pictures in step with two combo boxes:
 * the Pokemon combo picks an icon by Pokedex number and the team combo picks a team image. On
 * connect it sets the session locale from the IVCalculator language.
 */
package com.landelix.pokemongoiv.UI.Desktop;

import com.landelix.pokemongoiv.vs.IVCalculator;
import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUISelection;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UISelectionEvent;
import com.iizix.prop.PropTypeException;
import com.iizix.prop.image.IImageTarget;
import com.iizix.prop.ui.UIComboBox;
import com.iizix.prop.ui.UIImage;

/**
 * IZI UI for IVCalculatorUI
 * 
 * Handles the main UI ergonomics
 */
@UI(ref="Pokemon GO IV Calculator:/panel/desktop/IVCalculatorDesktop")
public class IVCalculatorUI 
{
	@OnUISelection(name="$components/Center/$components/pokemonCombo")
	public void pokemonSelectionChange(UISelectionEvent evt)
	{
		int index = evt.getPanelUIComponent("Center/pokemonCombo",UIComboBox.class).getSelectedIndex();
		// Combo entries are taken to be in Pokedex order from 1, so index 24 becomes number 25.
		index++;
		
		String idStr;

		// Zero-padded to three digits, e.g. 25 gives "025", which forms part of the icon name
		// below.
		idStr=String.format("%03d",index);

		UIImage i = evt.getPanelUIComponent("Center/pokemonImage",UIImage.class);
		String imageName = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_"+idStr+"_00";
		i.setImage(IImageTarget.lookUp(evt.getSource(), imageName));		
	}
	
	@OnUISelection(name="$components/Center/$components/teamCombo")
	public void onTeamSelection(UISelectionEvent evt)
	{
		int index = evt.getPanelUIComponent("Center/teamCombo",UIComboBox.class).getSelectedIndex();
		
		String teamStr="team_red";
		
		// Indices 0, 1 and 2 map to red, blue and yellow; any other index, including -1, falls
		// back to red.
		switch (index)
		{
			case 0:
			{
				teamStr="team_red";
				break;
			}
			case 1:
			{
				teamStr="team_blue";
				break;
			}
			case 2:
			{
				teamStr="team_yellow";
				break;
			}
			default:
			{
				teamStr="team_red";
				break;
			}
		}	
		
		// The team name becomes the last part of the image path.
		teamStr="Pokemon GO IV Calculator:/image/others/teams/"+teamStr;
		
		UIImage i = evt.getPanelUIComponent("Center/teamImage",UIImage.class);
		i.setImage(IImageTarget.lookUp(evt.getSource(), teamStr));		
	}
	
	@OnUIConnect(name="")
	public void onUIConnect(UIConnectEvent evt) throws PropTypeException
	{
		IVCalculator main = evt.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
		evt.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(evt.getVirtualSpace())));
	}
}
