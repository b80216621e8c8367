/*
 * Serves the CP calculator desktop panel: it loads a JSON list of evolution data once per class
 * load, and when the Pokemon combo selection changes it looks up the matching entry and shows that
 * Pokemon's icon. On connect it also sets the session locale from the IVCalculator language.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.json.internal.json_simple.parser.JSONParser;
import org.jose4j.json.internal.json_simple.parser.ParseException;

/**
 * IZI UI for CPCalculatorUI
 */
@UI(ref="Pokemon GO IV Calculator:/panel/desktop/CPCalculatorDesktop")
public class CPCalculatorUI
{
	private static JSONArray jsonPokeEvol=null;
		
	static
	{
		// Both the reader and the resource stream close on exit; on an IO or parse error only a
		// message is printed and jsonPokeEvol stays null.
		try (Reader r = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/evolutionCPMultiplier.json")))) {
	           JSONParser jsonParser = new JSONParser();
	           jsonPokeEvol = (JSONArray) jsonParser.parse(r);
	          }
		  catch (IOException|ParseException ioe)
		  {
			  System.out.println("Error when loading Json files");
		  }
	};
	
	@OnUIConnect(name="")
	public void onUIConnect(UIConnectEvent evt) throws PropTypeException
	{
		IVCalculator main = evt.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
		evt.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(evt.getVirtualSpace())));
	
	}
	
	@OnUISelection(name="$components/Center/$components/gridContainer/$components/pokemonCombo")
	public void setImage(UISelectionEvent evt)
	{
		// A selected index of -1 (nothing selected) is clamped to 0, so the first entry is shown.
		int index = Math.max(evt.getPanelUIComponent("Center/gridContainer/pokemonCombo",UIComboBox.class).getSelectedIndex(),0);
		
		// past index 65, skip two entries of the json list
		if (index>65)
		{
			// So combo index 65 reads entry 65, while index 66 reads entry 68.
			index=index+2;
		}

        String pokedexStr;
		
		JSONObject jsonCP = (JSONObject) jsonPokeEvol.get(index);		
		pokedexStr=(String) jsonCP.get("Pokedex #");
		UIImage i = evt.getPanelUIComponent("Center/pokemonImage",UIImage.class);
		// The Pokedex value is pasted in as read, so the image name depends on the exact form of
		// that JSON string.
		String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_"+pokedexStr+"_00";
		i.setImage(IImageTarget.lookUp(evt.getSource(), imageStr));		
	}
}
