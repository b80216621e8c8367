/*
 * Drives the landscape tablet IV calculator panel by swapping an image on each combo selection.
 * The Pokémon combo picks an icon by its list position, and the team combo picks a team emblem.
 * The connect handler sets the session locale from the language IVCalculator reports for the
 * virtual space.
 */
package com.landelix.pokemongoiv.UI.Tablet.landscape;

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

@UI(ref = "Pokemon GO IV Calculator:/panel/tablet/landscape/IVCalculatorTablet")
public class IVCalculatorUI {
	
	@OnUISelection(name="$components/calculContainer/$components/pokemonCombo")
	public void pokemonSelectionChange(UISelectionEvent event)
	{		
		UIComboBox pokemonCombo = event.getPanelUIComponent("calculContainer/pokemonCombo",UIComboBox.class);
		int index = pokemonCombo.getSelectedIndex();
		// Combo positions start at 0 but icon names start at 001, so position 0 becomes "001" and
		// position 24 becomes "025". This relies on the combo listing Pokémon in Pokedex order.
		index++;		
		String pokedexStr = String.format("%03d", index);
		
		UIImage image = event.getPanelUIComponent("pokemonImage",UIImage.class);
		String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_"+pokedexStr+"_00";
		image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));
	}
	
	@OnUISelection(name="$components/calculContainer/$components/teamCombo")
	public void onTeamSelection(UISelectionEvent event)
	{
		UIComboBox teamCombo = event.getPanelUIComponent("calculContainer/teamCombo",UIComboBox.class);
		int index = teamCombo.getSelectedIndex();
		String imageStr = "team_red";
		// Indices 0, 1 and 2 map to red, blue and yellow. Any other index falls back to red, which
		// is also the initial value.
		switch (index) {
		case 0:  imageStr = "team_red";
	             break;
		case 1:  imageStr = "team_blue";
                 break;
		case 2:  imageStr = "team_yellow";
                 break;		
		default: imageStr = "team_red";
                 break;
}
		
		imageStr = "Pokemon GO IV Calculator:/image/others/teams/"+imageStr;
		UIImage image = event.getPanelUIComponent("teamImage",UIImage.class);
		image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));
	}
	
	@OnUIConnect(name="")
	public void onUiConnect(UIConnectEvent event) throws PropTypeException{
		IVCalculator main = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
		event.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace())));
	}

}
