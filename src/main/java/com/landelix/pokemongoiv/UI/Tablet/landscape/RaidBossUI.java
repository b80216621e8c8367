/*
 * Drives one landscape tablet panel through three UI callbacks. The badge combo swaps a badge
 * image. The name combo looks up a numeric id in a JSON array and shows the matching icon, along
 * with one or two weather images read from the shared IVCalculator runtime instance. Connecting
 * sets the session locale. The JSON array is static, parsed once when the class initialises, and
 * read by every later name selection.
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

@UI(ref = "Pokemon GO IV Calculator:/panel/tablet/landscape/RaidBossCaptureTablet")
public class RaidBossUI {
    @OnUISelection(name = "$components/badgeCombo")
    public void onBadgeSelection(UISelectionEvent event) {

        int index = event.getPanelUIComponent("badgeCombo", UIComboBox.class)
                .getSelectedIndex();

        String imageStr;
        // Indices 0 to 3 map to levels in reverse order, so 0 gives badge_lv3 and 3 gives
        // badge_lv0; any other index, such as -1 when nothing is selected, falls back to
        // badge_lv3.
        switch(index){
            case 0 : imageStr = "badge_lv3"; break;
            case 1 : imageStr = "badge_lv2"; break;
            case 2 : imageStr = "badge_lv1"; break;
            case 3 : imageStr = "badge_lv0"; break;
            default : imageStr = "badge_lv3"; break;
        }

        imageStr = "Pokemon GO IV Calculator:/image/others/badges/" + imageStr;
        UIImage image = event.getPanelUIComponent("badgeImage",UIImage.class);
        image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));
    }

    /**
     * Shared by all instances and sessions; it stays null if reading or parsing the resource
     * fails.
     */
    private static JSONArray jsonBossRaid = null;
    static {

        // The resource is located through IVCalculator's class loader, and try-with-resources
        // closes the reader even when parsing throws.
        try (Reader readerBossRaid = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/raidBoss.json")))) {
            JSONParser jsonParserBossRaid = new JSONParser();
            jsonBossRaid = (JSONArray)jsonParserBossRaid.parse(readerBossRaid);
        }
        catch(IOException | ParseException ioe){
            System.out.println("Error when loading Json files");
        }

    }

    @OnUISelection(name = "$components/pokemonCombo")
    public void onPokemonSelection(UISelectionEvent event) {

        String pokemon = event.getPanelUIComponent("pokemonCombo", UIComboBox.class)
                .getText();

        // An empty combo text is treated as if "Mewtwo" were selected.
        if (pokemon.equals("")) {
            pokemon="Mewtwo";
        }

        // Stays 0 when no entry matches, which yields the icon suffix "000".
        int index = 0;

        // The scan has no break, so when several entries match, the last one's id wins; either the
        // "name_fr" or the "name" field can match.
        for(int cpt = 0; cpt < jsonBossRaid.size(); cpt++){
            JSONObject jsonCptBossRaid = (JSONObject) jsonBossRaid.get(cpt);
            String pokemonName = (String) jsonCptBossRaid.get("name_fr");
            String pokemonName2 = (String) jsonCptBossRaid.get("name");
            if (pokemon.equals(pokemonName) || pokemon.equals(pokemonName2)){
                // The parser stores JSON integers as Long, so the value is unboxed to long before
                // narrowing to int.
                index = (int)((long)jsonCptBossRaid.get("id"));
            }
        }

        // Zero-pads to three digits, so id 25 becomes "025" and the image path ends in
        // pokemon_icon_025_00.
        String pokedexStr = String.format("%03d", index);

        UIImage image = event.getPanelUIComponent("pokemonImage", UIImage.class);
        String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_" + pokedexStr + "_00";
        image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));


        IVCalculator main = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
        UIImage imgWeather1 = event.getPanelUIComponent("weatherImage", UIImage.class);
        System.out.println("WEATHER1 : " + main._weather1Img);
        // A null first weather falls back to the "windy" image.
        String weather1Img = (main._weather1Img == null) ?  "Pokemon GO IV Calculator:/image/others/weathers/windy" : "Pokemon GO IV Calculator:/image/others/weathers/"+main._weather1Img;
        imgWeather1.setImage(IImageTarget.lookUp(event.getSource(), weather1Img));

        UIImage imgWeather2 = event.getPanelUIComponent("weather2Image", UIImage.class);
        System.out.println("WEATHER2 : " + main._weather2Img);
        if (main._weather2Img != null) {
            String weather2Img = "Pokemon GO IV Calculator:/image/others/weathers/"+main._weather2Img;
            imgWeather2.setImage(IImageTarget.lookUp(event.getSource(), weather2Img));
            // The second image is hidden when its path equals the first; for example, a null first
            // weather and a second weather of "windy" produce the same path.
            imgWeather2.setVisible(!weather2Img.equals(weather1Img));
        }
        else {
            imgWeather2.setVisible(false);
        }

    }

    @OnUIConnect(name = "")
    public void onUIConnect(UIConnectEvent event)
            throws PropTypeException {

        IVCalculator main = event
                .getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
        event.getClientSessionGyro().setLocale(
                LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace())));

    }

}
