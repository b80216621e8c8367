/*
 * Backs the landscape tablet CP calculator panel and sets the session locale on connect from
 * IVCalculator's language. A static initializer parses a bundled evolution CP multiplier JSON
 * array once, when the class loads, and all instances share it. The Pokémon combo selection
 * handler reads the Pokedex number from the chosen entry and swaps the displayed icon.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.json.internal.json_simple.parser.JSONParser;
import org.jose4j.json.internal.json_simple.parser.ParseException;

@UI(ref="Pokemon GO IV Calculator:/panel/tablet/landscape/CPCalculatorTablet")
public class CPCalculatorTabletLandscape{

	/**
	 * Stays null if the resource cannot be read or parsed, because the catch block only prints a
	 * message.
	 */
	private static JSONArray jsonPokeEvol;

	static
	{
			jsonPokeEvol = null;
			try (Reader readerPokeEvol = new BufferedReader(new InputStreamReader(
						        IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/evolutionCPMultiplier.json"))))
			{
				//Import evolution CP multiplier
				JSONParser jsonParserPokeEvol = new JSONParser();
				jsonPokeEvol = (JSONArray) jsonParserPokeEvol.parse(readerPokeEvol);
			} 
			catch (IOException|ParseException ioe)
			{
				System.out.println("Error when loading Json files");
			}
	}
	
	@OnUIConnect(name="")
	public void onUIConnect(UIConnectEvent event) throws PropTypeException{
		IVCalculator main = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
		event.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace())));
	}
	
	@OnUISelection(name="$components/gridContainer/$components/pokemonCombo")
	public void setImage(UISelectionEvent event){
		// A negative selected index is clamped to 0, so the first JSON entry is used.
		int index = Math.max(event.getPanelUIComponent("gridContainer/pokemonCombo",UIComboBox.class).getSelectedIndex(),0);
		// Combo positions above 65 skip two JSON entries: position 66 reads entry 68, and position
		// 70 reads entry 72.
		if(index > 65)
			index = index + 2;
		
		JSONObject jsonCP = (JSONObject)jsonPokeEvol.get(index);
		// The "Pokedex #" string is used unchanged as the icon name suffix, so its format has to
		// match the image names.
		String pokedexStr = (String)jsonCP.get("Pokedex #");
	
		UIImage image = event.getPanelUIComponent("pokemonImage",UIImage.class);
		String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_"+pokedexStr+"_00";
		image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));		
		
	}

}
