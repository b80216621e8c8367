/*
 * Backs a three-part calculator screen: an IV search from a Pokémon's CP, HP and appraisal; an
 * evolution CP estimate; and a raid boss IV and capture-rate tool. A static block parses six
 * bundled JSON resources once per class load into static fields that every handler reads.
 * pokemonTableVsCreate caches the field and table handles of both the IV and raid panels into
 * instance fields. calculation, costToLevel, raidBossIVCalculator, onVsCreateBossRaidTable and
 * onPokemonRaidChange use those handles, so they depend on that create handler having run first.
 * Results go back into view fields and tables, and error labels are shown or hidden to match.
 */
package com.landelix.pokemongoiv.vs;

import com.landelix.pokemongoiv.Pokemon;
import com.iizix.LocaleInfo;
import com.iizix.NotFoundException;
import com.iizix.Value;
import com.iizix.api.vs.OnVSAction;
import com.iizix.api.vs.OnVSChange;
import com.iizix.api.vs.OnVSChanges;
import com.iizix.api.vs.OnVSCreate;
import com.iizix.api.vs.OnVSFocus;
import com.iizix.api.vs.VS;
import com.iizix.api.vs.VSActionEvent;
import com.iizix.api.vs.VSChangeEvent;
import com.iizix.api.vs.VSCreateEvent;
import com.iizix.api.vs.VSFocusEvent;
import com.iizix.gyro.FocusException;
import com.iizix.gyro.IClientSessionGyro;
import com.iizix.prop.ValueConversionException;
import com.iizix.prop.ui.UIComp;
import com.iizix.prop.ui.mlist.MLItemProp;
import com.iizix.prop.vs.VSField;
import com.iizix.prop.vs.VSRow;
import com.iizix.prop.vs.VSTable;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.text.KString;
import com.iizix.text.KStringException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;

import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.json.internal.json_simple.parser.JSONParser;
import org.jose4j.json.internal.json_simple.parser.ParseException;

/**
 * Binds this class to the named virtual space; the framework calls the annotated On... methods on
 * its runtime instance, which onLanguageCreate fetches with getRuntimeClassInstance.
 */
@VS(ref="Pokemon GO IV Calculator:/vs/Pokemon GO IV Calculator")
public class IVCalculator {
       
    /**
     * onLanguageCreate selects the Languages row at the index of the session's code in this array,
     * so its order must match that table's row order.
     */
    public static final String[] LANGUAGE_CODES = { "en", "fr" };
    /**
     * Display names parallel to LANGUAGE_CODES by index.
     */
    public static final String[] LANGUAGES = { "English", "French" };
    
    /**
     * Handles for the IV calculator panel. They stay null until pokemonTableVsCreate assigns them.
     */
    VSField errorMessage = null;
    VSField cpField = null;
    VSField hpField = null;
    VSField atkField = null;
    VSField defField = null;
    VSField stamField = null;
    VSField poweredUpField = null;
    VSField levelField = null;
    VSField maxIVField = null;
    VSField minIVField = null;
    VSField stardustField = null;

    /**
     * tableRange and tableTopIV rows are rebuilt by onTeamChange, and calculation maps their
     * selected index 0..3 to fixed IV bands, so their row order is significant.
     */
    VSTable tablePokemon = null;
    VSTable tableRange = null;
    VSTable tableTopIV = null;
    VSTable resultTable = null;
    VSTable stardustTable = null;
    
    /**
     * Inputs and outputs of costToLevel, also assigned in pokemonTableVsCreate.
     */
    VSField lvlToReachField = null;
    VSField candyField = null;
    VSField dustField = null;
    VSField cpEstimatedField = null;
    
    /**
     * Raid panel handles, assigned in pokemonTableVsCreate even though they belong to the
     * RaidBossCapture panel.
     */
    VSTable resultTableRaid = null;
    VSTable tablePokemonRaid = null;
    
    VSField pokemonFieldRaid = null;
    VSField cpFieldRaid = null;
    VSField errorMessageRaid = null;
    VSField cpMinField = null;
    VSField cpMaxField = null;
    VSField cpMinWeatherField = null;
    VSField cpMaxWeatherField = null;
    VSField shinyField = null;
    VSField bonusField = null;
    VSField curveField = null;
    VSField weather1Field = null;
    VSField weather2Field = null;
    
    /**
     * Selected index 0, 1 or 2 gives a capture multiplier of 1.3, 1.2 or 1.1 in
     * raidBossIVCalculator; any other index gives 1.0.
     */
    VSTable badgeTableRaid = null;
    
    /**
     * Bound to the same view paths as curveField and bonusField; raidBossIVCalculator reads only
     * these two.
     */
    VSField curveFieldRaid = null;
    VSField bonusFieldRaid = null;
    VSField captureRateFieldRaid = null;
    VSField captureRateRazzBerryFieldRaid = null;
    VSField captureRateGoldenRazzBerryFieldRaid = null;
    VSField captureRateSilverPinapBerryFieldRaid = null;

    /**
     * Weather ids set by onPokemonRaidChange for the selected boss's first and second type.
     */
    public String _weather1Img = null;
    public String _weather2Img = null;
    
    /**
     * Pokédex number set by pokemonAction from the clicked row's text reference, and by
     * pokemonChange from the details field.
     */
    public int _selectedPokemon;
    private String _selectedPokemonName;
    /**
     * Both list builders create rows 001 through this count, so changing it changes the pick list
     * in pokemonTableVsCreate and pokemonFilter.
     */
    public static int _nbPokemon = 493;
    /**
     * Level-to-multiplier map, keyed by Double.toString of a level such as "20.0" or "20.5";
     * costToLevel looks values up with exactly that format.
     */
    private static JSONObject json = null;
    /**
     * pokemon.json entries indexed by Pokédex number minus one; the raid handlers read "stats" and
     * "types" from them.
     */
    private static JSONArray jsonPokemon = null;
    /**
     * Evolution entries, each with a "Pokedex #" string and an "Avg Multiplier" string.
     */
    private static JSONArray jsonPokeEvol = null;
    /**
     * Raid boss entries, matched by "name" or "name_fr".
     */
    private static JSONArray jsonBossRaid = null;
    /**
     * Per half-level step costs; costToLevel reads entry (2 × level − 2) for the step that starts
     * at that level.
     */
    private static JSONArray jsonLevels = null;
    private static JSONArray jsonWeather = null;
    /**
     * Working values for onPokemonRaidChange. jsonType2 is not cleared between calls, but the
     * type2Str read that matters is local, so an older value is not used.
     */
    private JSONObject jsonType1 = null;
    private JSONObject jsonType2 = null;
    private JSONArray jsonType = null;
 
/*
 *IV Calculator Pokemon
 */
    
    static {
        // All six resources must be on the classpath; a null stream makes the InputStreamReader
        // constructor throw, and the catch below does not handle that. try-with-resources closes
        // all six readers whether parsing succeeds or fails.
        try (Reader reader = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/level-to-cpm.json")));
             Reader readerPokemon = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/pokemon.json")));
             Reader readerPokeEvol = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/evolutionCPMultiplier.json")));
             Reader readerBossRaid = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/raidBoss.json")));
             Reader readerLevels = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/levels.json")));
             Reader readerWeather = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/weathers.json")))) {
            // Reading level-to-cpm.json file
            JSONParser jsonParser = new JSONParser();
            // The casts fix each file's top-level shape: an object here and arrays for the other
            // five. Another shape throws ClassCastException during class initialisation. A parse
            // or I/O error is only printed, which leaves this field and any later ones null.
            json = (JSONObject) jsonParser.parse(reader);
            
            // Reading pokemon.json file
            JSONParser jsonParserPokemon = new JSONParser();
            jsonPokemon = (JSONArray) jsonParserPokemon.parse(readerPokemon);
            
            // Reading evolutionCPMultiplier.json file
            JSONParser jsonParserPokeEvol = new JSONParser();
            jsonPokeEvol = (JSONArray) jsonParserPokeEvol.parse(readerPokeEvol);
            
            // Reading raidBoss.json file
            JSONParser jsonParserBossRaid = new JSONParser();
            jsonBossRaid = (JSONArray) jsonParserBossRaid.parse(readerBossRaid);
            
            // Reading levels.json file
            JSONParser jsonParserLevels = new JSONParser();
            jsonLevels = (JSONArray) jsonParserLevels.parse(readerLevels);
            
            // Reading weathers.json file
            JSONParser jsonParserWeather = new JSONParser();
            jsonWeather = (JSONArray) jsonParserWeather.parse(readerWeather);
            
        } catch (IOException | ParseException ioe) { System.out.println("Error when loading Json files"); }
    }
    
    /**
     * Runs when the Pokémon pick list is created. It caches every handle used by the other
     * handlers, then fills the list with one localised name reference per Pokédex number.
     */
    @OnVSCreate(name="IVCalculator/PokemonSearchList/PokemonList/pokemonTable")
    public void pokemonTableVsCreate(VSCreateEvent event) throws KStringException  {
        
        // Raid fields are fetched here too, so the raid handlers only work after this table has
        // been created.
        errorMessage = event.getField("IVCalculator/errorMessage");
        cpField = event.getField("IVCalculator/cp");
        hpField = event.getField("IVCalculator/hp");
        atkField = event.getField("IVCalculator/atk");
        defField = event.getField("IVCalculator/def");
        stamField = event.getField("IVCalculator/stam");
        poweredUpField = event.getField("IVCalculator/poweredUp");
        levelField = event.getField("IVCalculator/lvl");
        stardustField = event.getField("IVCalculator/stardust");

        tablePokemon = event.getTable("IVCalculator/PokemonSearchList/PokemonList/pokemonTable");
        tableRange = event.getTable("IVCalculator/rangeTable");
        tableTopIV = event.getTable("IVCalculator/topIVTable");
        resultTable = event.getTable("IVCalculator/IVCalculatorResult/pokemonResultTable");
        stardustTable = event.getTable("IVCalculator/stardustTable");
        minIVField = event.getField("IVCalculator/IVCalculatorResult/minIV");
        maxIVField = event.getField("IVCalculator/IVCalculatorResult/maxIV");
        
        lvlToReachField = event.getField("IVCalculator/lvlToReach");
        candyField = event.getField("IVCalculator/candy");
        dustField = event.getField("IVCalculator/stardustOutput");
        cpEstimatedField = event.getField("IVCalculator/cpEstimated");
        
        pokemonFieldRaid = event.getField("RaidBossCapture/pokemon");
        cpFieldRaid = event.getField("RaidBossCapture/cp");
        resultTableRaid = event.getTable("RaidBossCapture/RaidBossCaptureResult/pokemonResultTable");
        errorMessageRaid = event.getField("RaidBossCapture/errorMessage");
        cpMinField = event.getField("RaidBossCapture/cpMin");
        cpMaxField = event.getField("RaidBossCapture/cpMax");
        cpMinWeatherField = event.getField("RaidBossCapture/cpMinWeather");
        cpMaxWeatherField = event.getField("RaidBossCapture/cpMaxWeather");
        shinyField = event.getField("RaidBossCapture/shiny");
        
        tablePokemonRaid = event.getTable("RaidBossCapture/bossRaidTable");
         
        curveField = event.getField("RaidBossCapture/curve");
        bonusField = event.getField("RaidBossCapture/bonus");
        weather1Field = event.getField("RaidBossCapture/weather");
        weather2Field = event.getField("RaidBossCapture/weather2");
        badgeTableRaid = event.getTable("RaidBossCapture/badgeTable");
        
        curveFieldRaid = event.getField("RaidBossCapture/curve");
        bonusFieldRaid = event.getField("RaidBossCapture/bonus");
        captureRateFieldRaid = event.getField("RaidBossCapture/captureRate");
        captureRateRazzBerryFieldRaid = event.getField("RaidBossCapture/captureRateRazzBerry");
        captureRateGoldenRazzBerryFieldRaid = event.getField("RaidBossCapture/captureRateGoldenRazzBerry");
        captureRateSilverPinapBerryFieldRaid = event.getField("RaidBossCapture/captureRateSilverPinapBerry");
        
        // Cleared first so that a repeated create event does not duplicate the rows.
        tablePokemon.clear();
                       
        for (int cpt = 0; cpt <= _nbPokemon - 1; cpt++) {
            // Zero-padded to three digits because the text keys are named that way: cpt 0 gives
            // "001", and cpt 24 gives "025".
            String cptStr = String.format("%03d",(cpt + 1));
            KString name = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + cptStr + "\">");
            Value[] values = new Value[]{ new Value(name)};
            tablePokemon.addRow(values);
        }
        // Starts with a row selected, so calculation can run without the user picking one.
        tablePokemon.setSelection(0);
    }
        
    /**
     * Brute-force IV search. For each candidate level it finds the HP IVs that reproduce the
     * entered HP, narrows the attack and defence ranges from the appraisal checkboxes, then tries
     * every attack/defence/HP combination. A row is added for each combination whose computed CP
     * equals the entered CP, whose overall percentage lies in the selected band, and whose stat
     * order matches the appraisal. It also tracks the minimum and maximum matching IV percentage
     * and the lowest matching level.
     */
    @OnVSAction(name="IVCalculator/calculation")
    public void calculation(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException, KStringException {
        
        // nbMatch counts rows added to resultTable. nbMatchHP counts HP-IV hits summed over all
        // levels; both must be positive for the error label to be hidden at the end.
        int nbMatch = 0;
        int nbMatchHP = 0;
        
        int minTopStat = 0;
        int maxTopStat = 15;
        
        // Defaults only; lines below replace them with the Pokemon object's level bounds.
        double minLvl = 1, maxLvl = 40;
        double level = 1;
        
        double cpScalar = 0.0;
        
        int atkStatMin = 0;
        int atkStatMax = 15;
        
        int defStatMin = 0;
        int defStatMax = 15;
        
        int hpStatMin = 0;
        int hpStatMax = 15;
        int hpStatTest = 0;
        
       
        // Start inverted so that the first match sets both. With no match the fields end up
        // showing 100 and 0.
        double minIVCalc   = 100.0;
        double maxIVCalc   = 0.0;
        
        // Shifted by one so that a negative selected index becomes 0 or less and hits the error
        // branch.
        int index = tablePokemon.getSelectedIndex() + 1;
        
        if (index <= 0){
            errorMessage.setVisible(true);
            resultTable.clear();
            return;
        }
        // The list may be filtered, so the row position is not the Pokédex number; the number is
        // read back from the row's text reference. For example, a raw string ending in
        // pokemon-en/025"> reduces to "025", which parses as 25.
        index = Integer.parseInt(tablePokemon.getRow(index - 1).getField(0).get_KString().getRawHTMLString().replaceAll(".*/(\\d+)\">", "$1"));
      
        int cp = cpField.get_Integer();
        int hp = hpField.get_Integer();
        int rangeIndex = tableRange.getSelectedIndex();
        int topIVIndex = tableTopIV.getSelectedIndex();
        Boolean atk = atkField.get_Boolean();
        Boolean def = defField.get_Boolean();
        Boolean stam = stamField.get_Boolean();
        Boolean poweredUp = poweredUpField.get_Boolean();
        int dust = stardustField.get_Integer();
        
        
        // Half-level steps when powered up, whole levels otherwise. Both 0.5 and 1 are exact in
        // binary, so the double loop counter does not drift.
        double increment = (poweredUp ? 0.5 : 1);
                  
        Pokemon poke = new Pokemon(index);
        poke.setCP(cp);
        poke.setHP(hp);
        poke.setRange(rangeIndex);
        poke.setTopIV(topIVIndex);
        poke.setPoweredUp(poweredUp);
        poke.setTopAtk(atk);
        poke.setTopDef(def);
        poke.setTopHP(stam);
        poke.setStardust(dust);
        
        // The level bounds are read from the Pokemon object and written back to it before the loop
        // uses poke.minLvl and poke.maxLvl.
        minLvl = poke.getMinLvl();
        maxLvl = poke.getMaxLvl();
        poke.setMinLvl(minLvl);
        poke.setMaxLvl(maxLvl);
        poke.setLevel(minLvl);
        
        // Full 0–100 band, kept when the range index is not 0..3 (for example, no selection).
        poke.minIV = 0;
        poke.maxIV = 100;
        
        errorMessage.setVisible(false);
        resultTable.clear();
        
        // The range index maps to an overall IV percentage band. For example, a sum of 37 gives
        // 37/45 × 100 = 82.22, which falls in band 0 (82–100), while 36 gives 80.0, which falls in
        // band 1.
        switch (rangeIndex) {
            case 0:
                poke.minIV = 82;
                poke.maxIV = 100;
                break;
            case 1:
                poke.minIV = 66;
                poke.maxIV = 81;
                break;
            case 2:
                poke.minIV = 51;
                poke.maxIV = 65;
                break;
            case 3:
                poke.minIV = 0;
                poke.maxIV = 50;
                break;
        }
                    
        // The top-IV index maps to the allowed value of the best stat(s); outside 0..3 the full
        // 0..15 is kept.
        switch (topIVIndex) {
            case 0: 
                maxTopStat = 15;
                minTopStat = 15;				       
                break;
            case 1:
                maxTopStat = 14;
                minTopStat = 13;
                break;
            case 2:
                maxTopStat = 12;
                minTopStat = 8;
                break;
            case 3:
                maxTopStat = 7;
                minTopStat = 0;            
                break;
        }
        // Encodes the three appraisal checkboxes as one key. All false gives "None". The same
        // strings are switch labels twice below, so a rename must touch all three places.
        String bestStat = "None";
        if(atk && !def && !stam){
            bestStat = "Attaque";
        }
        if (!atk && def && !stam){
            bestStat = "Defense";
        }
        if (!atk && !def && stam){
            bestStat = "HP";
        }
        if (atk && def && !stam){
            bestStat = "Attaque+Defense";
        }
        if (atk && !def && stam){
            bestStat = "Attaque+HP";
        }
        if (!atk && def && stam){
            bestStat = "Defense+HP";
        }
        if (atk && def && stam){
            bestStat = "Attaque+Defense+HP";
        }
        // Starts at the highest level and is lowered by Math.min on each CP match. If nothing
        // matches, the displayed level is maxLvl.
        level = poke.maxLvl;
        // The loop variable is poke.level itself, so getCPScalar reads the level being tested.
        for (poke.level = poke.minLvl; poke.level <= poke.maxLvl; poke.level += increment){
            cpScalar = poke.getCPScalar();
            System.out.println(cpScalar + " - " + poke.level);
            int cpt2 = 0;
            int nbHP = 0;
                        
            // HP is floor((baseHP + iv) × multiplier), never below 10. The HP value does not
            // decrease as iv rises, so the matching IVs form one contiguous run from hpStatMin to
            // hpStatMax. For example, baseHP 100 at multiplier 0.5 gives 50 for iv 0 and iv 1, and
            // 51 for iv 2, so HP 50 gives the range 0..1.
            for(hpStatTest = 0; hpStatTest <= 15; hpStatTest++){
                double hpTest = (poke.baseHP + hpStatTest) * cpScalar;
                int hpTestInt = Math.max(10, (int) Math.floor(hpTest));
                if (hpTestInt == poke.hp) {
                    cpt2++;
                    // The first hit at each level resets the range, so bounds carried over from an
                    // earlier level are discarded. Later hits only widen it.
                    if (cpt2 == 1){ 
                        nbMatchHP++;
                        nbHP++;  
                        hpStatMin = hpStatTest;
                        hpStatMax = hpStatTest;
                    }
                    else{
                        nbMatchHP++;
                        nbHP++;
                        hpStatMin = Math.min(hpStatMin,hpStatTest);
                        hpStatMax = Math.max(hpStatMax,hpStatTest);
                    }
                }
            } 
            // No HP IV fits at this level, so the level is skipped. The error label shown here can
            // still be hidden by the final check if another level matches.
            if (nbHP < 1){
                System.out.println("Number of Match : " + nbMatch);
                if (nbMatch <= 0){
                    errorMessage.setVisible(true);
                }
                continue;
            }
            
            // Sets the attack and defence search bounds from the appraisal. When HP is among the
            // best stats, the best stats are tied to the HP range; otherwise they use the top-IV
            // band. A stat that is not best may go up to one below the best value. The HP range
            // always comes from the HP match.
            switch (bestStat) {
                case "None":
                    defStatMax = 15;
                    defStatMin = 0;
                    atkStatMax= 15;
                    atkStatMin= 0;
                    break;
                case "Attaque+Defense+HP":
                    defStatMax = hpStatMax;
                    defStatMin = hpStatMin;
                    atkStatMax= hpStatMax;
                    atkStatMin= hpStatMin;
                    break;
                case "Defense+HP":
                    defStatMax = hpStatMax;
                    defStatMin = hpStatMin;
                    atkStatMax= hpStatMax - 1;
                    atkStatMin= 0;
                    break;
                case "Attaque+HP":
                    atkStatMax= hpStatMax;
                    atkStatMin= hpStatMin;
                    defStatMax = hpStatMax - 1;
                    defStatMin = 0;
                    break;
                case "Attaque+Defense":
                    defStatMax = maxTopStat;
                    defStatMin = minTopStat;
                    atkStatMax= maxTopStat;
                    atkStatMin= minTopStat;
                    break;
                case "Defense":
                    defStatMax = maxTopStat;
                    defStatMin = minTopStat;
                    atkStatMax= maxTopStat - 1;
                    atkStatMin= 0;
                    break;
                case "Attaque":
                    atkStatMax= maxTopStat;
                    atkStatMin= minTopStat;
                    defStatMax = maxTopStat - 1;
                    defStatMin = 0;
                    break;
                case "HP":
                    atkStatMax= hpStatMax - 1;
                    atkStatMin= 0;
                    defStatMax = hpStatMax - 1;
                    defStatMin = 0;
                    break;
            }
            // Calculate possible CP			
            int defIV = defStatMin;
            int atkIV = atkStatMin;
            int hpIV = hpStatMin;
            // The CP test happens after the cheap HP filter, so at most 16 × 16 × 16 combinations
            // are tried per level, and usually far fewer.
            for (hpIV = hpStatMin; hpIV <= hpStatMax; hpIV++) {
                    for (defIV = defStatMin; defIV <= defStatMax; defIV++) {
                        for(atkIV = atkStatMin; atkIV <= atkStatMax; atkIV++) {
                            // CP is (baseAtk + a) × √(baseDef + d) × √(baseHP + h) × multiplier² /
                            // 10, truncated and never below 10. The int cast truncates, which is
                            // the same as floor for these positive values.
                            int cpTest = Math.max(10, (int) ( (poke.baseAtk + atkIV) * (Math.sqrt(poke.baseDef + defIV)) * (Math.sqrt(poke.baseHP + hpIV)) * cpScalar * cpScalar / 10 ));
                            // Percentage of the 45-point maximum, floored to two decimals. For
                            // example, 15 + 15 + 14 = 44 gives 97.777…, which becomes 97.77.
                            double IVFinal = (atkIV + defIV + hpIV) / 45.0 * 100.0;
                            IVFinal = (Math.floor(IVFinal*100.0))/100.0;
                            if (poke.cp == cpTest && IVFinal >= poke.minIV && IVFinal <= poke.maxIV) {
                                // Updated before the appraisal filter below, so the reported level
                                // also counts CP and band matches that the filter then rejects.
                                level = Math.min(level, poke.level);
                                Value[] result = new Value[]{
                                        new Value(poke.level),      //Potential Level
                                        new Value(hpIV),   //HP IV
                                        new Value(atkIV),   //Attack IV
                                        new Value(defIV),   //Defense IV
                                        new Value(IVFinal)
                                };
                                // Ties between best stats must be equal, and a best stat must be
                                // strictly greater than every non-best stat. The best value must
                                // also lie in the top-IV band. "None" accepts every CP and band
                                // match.
                                switch(bestStat){
                                    case "None":
                                        resultTable.addRow(result);
                                        nbMatch++;
                                        minIVCalc = Math.min(minIVCalc, IVFinal);
                                        maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                        minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                        maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;
                                        break;
                                    case "Attaque+Defense+HP":
                                        if (atkIV == defIV && defIV == hpIV && atkIV >= minTopStat && atkIV <= maxTopStat && nbMatchHP > 0){
                                            resultTable.addRow(result);
                                            nbMatch++;
                                            minIVCalc = Math.min(minIVCalc, IVFinal);
                                            maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                            minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                            maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;
                                        }
                                        break;
                                    case "Defense+HP":
                                        if (hpIV == defIV && defIV > atkIV && defIV >= minTopStat && defIV <= maxTopStat && nbMatchHP > 0){
                                            resultTable.addRow(result);
                                            nbMatch++;
                                            minIVCalc = Math.min(minIVCalc, IVFinal);
                                            maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                            minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                            maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;
                                        }
                                        break;
                                    case "Attaque+HP":
                                        if (atkIV == hpIV && atkIV > defIV && atkIV >= minTopStat && atkIV <= maxTopStat && nbMatchHP > 0){
                                            resultTable.addRow(result);
                                            nbMatch++;
                                            minIVCalc = Math.min(minIVCalc, IVFinal);
                                            maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                            minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                            maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;
                                        }
                                        break;
                                    case "Attaque+Defense":
                                        if (atkIV == defIV && atkIV > hpIV && atkIV >= minTopStat && atkIV <= maxTopStat && nbMatchHP > 0){
                                            resultTable.addRow(result);
                                            nbMatch++;
                                            minIVCalc = Math.min(minIVCalc, IVFinal);
                                            maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                            minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                            maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;
                                        }
                                        break;
                                    case "Defense":
                                        if (defIV > atkIV && defIV > hpIV  && defIV >= minTopStat && defIV <= maxTopStat && nbMatchHP > 0){
                                           resultTable.addRow(result);
                                            nbMatch++;        
                                            minIVCalc = Math.min(minIVCalc, IVFinal);
                                            maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                            minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                            maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;                                            
                                        }
                                        break;
                                    case "Attaque":
                                        if (atkIV > defIV && atkIV > hpIV  && atkIV >= minTopStat && atkIV <= maxTopStat && nbMatchHP > 0){
                                           resultTable.addRow(result);
                                            nbMatch++;        
                                            minIVCalc = Math.min(minIVCalc, IVFinal);
                                            maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                            minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                            maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;                                            
                                        }
                                        break;
                                    case "HP":
                                        if (hpIV > defIV && hpIV > atkIV  && hpIV >= minTopStat && hpIV <= maxTopStat && nbMatchHP > 0){
                                           resultTable.addRow(result);
                                            nbMatch++;        
                                            minIVCalc = Math.min(minIVCalc, IVFinal);
                                            maxIVCalc   = Math.max(maxIVCalc  , IVFinal);
                                            minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                                            maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;                                            
                                        }
                                        break;
                                    default :
                                        break;
                                }
                            }
                        }
                    }
                }
            }
  
        // The accumulated summary is stored on the Pokemon object and then shown. costToLevel
        // later reads levelField as its starting level.
        poke.minIV = minIVCalc;
        poke.maxIV   = maxIVCalc;
        poke.level   = level;
        
        minIVField.set_Double(poke.minIV);
        maxIVField.set_Double(poke.maxIV);
        levelField.set_Double(poke.level);
        
        // Focus moves to the results only when at least one row was added.
        if (nbMatch > 0 && nbMatchHP > 0){
            errorMessage.setVisible(false);
            resultTable.requestFocusEx();
        }
        else{
            errorMessage.setVisible(true);
        }
    }
    
     
    /**
     * Fills the evolution pick list from the evolution JSON, one localised name reference per
     * entry. Entries with Pokédex "133" are counted in i, and only the first of them is added, so
     * that name appears once.
     */
    @OnVSCreate(name="CPCalculator/pokemonTableEvol")
    public void tablePokemonEvol(VSCreateEvent event) throws KStringException {
           
        VSTable tablePokemonEvol = event.getTable("CPCalculator/pokemonTableEvol");
        tablePokemonEvol.clear();
        int i = 0;
            
            
        for(int cpt = 0; cpt < jsonPokeEvol.size(); cpt++){
            JSONObject jsonCpt = (JSONObject) jsonPokeEvol.get(cpt);
                
            //Getting pokemon name
            String pokedex = (String) jsonCpt.get("Pokedex #");   
            String nameStr = "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + pokedex + "\">";
            KString name = new KString(KString.Type.HTML, nameStr);
            Value[] values = new Value[]{
                new Value(name)
            };    
            if(pokedex.equals("133"))
                i++;
            if (!pokedex.equals("133") || i <=1)
                tablePokemonEvol.addRow(values);             
           }
        tablePokemonEvol.setSelection(0);
    }
    
    /**
     * Estimates evolved CP for the picked Pokémon. The three outputs are cleared first, so a name
     * with no match leaves them empty and zero. Eevee uses three fixed multipliers. Any other name
     * is matched against each entry's localised plain name in the session's language. The
     * following Pokédex number is taken as the evolution, and CP is multiplied by the entry's "Avg
     * Multiplier", then truncated. For example, 500 CP × 1.6 gives 800. Only the first matching
     * entry is used.
     */
    @OnVSAction(name="CPCalculator/cpCalculator")
    public void cpCalculator(VSActionEvent event) throws ValueConversionException, NotFoundException, KStringException {
        int cpEvo1,cpEvo2,cpEvo3;
        int cp = event.getField("CPCalculator/cp").get_Integer();
        String pokemon = event.getField("CPCalculator/pokemon").get_String();
        String evolMultStr = "1";
        double evolMult = 1;
        int cpEvolution = 0;
        event.getField("CPCalculator/pokemonEvol1").set_String("");
        event.getField("CPCalculator/pokemonEvol2").set_String("");
        event.getField("CPCalculator/pokemonEvol3").set_String("");
        event.getField("CPCalculator/cpEvol1").set_Integer(0);
        event.getField("CPCalculator/cpEvol2").set_Integer(0);
        event.getField("CPCalculator/cpEvol3").set_Integer(0);
        
        // The picked value is compared as display text, so both the English and French names are
        // checked.
        if (pokemon.equals("Eevee") || pokemon.equals("\u00c9voli")){
            // Fixed multipliers, truncated. For example, 100 CP gives 275, 213 and 254 for Pokédex
            // 134, 135 and 136.
            cpEvo1 = (int)(cp * 2.75);
            cpEvo2 = (int)(cp * 2.13);
            cpEvo3 = (int)(cp * 2.54);
            
            event.getField("CPCalculator/pokemonEvol1").set_KString(new KString(KString.Type.HTML,"<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/134" + "\">"));
            event.getField("CPCalculator/pokemonEvol2").set_KString(new KString(KString.Type.HTML,"<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/135" + "\">"));
            event.getField("CPCalculator/pokemonEvol3").set_KString(new KString(KString.Type.HTML,"<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/136" + "\">"));
            event.getField("CPCalculator/cpEvol1").set_Integer(cpEvo1); 
            event.getField("CPCalculator/cpEvol2").set_Integer(cpEvo2);
            event.getField("CPCalculator/cpEvol3").set_Integer(cpEvo3);   
        }
        else{      
            int jsonArraySize = jsonPokeEvol.size();

            for(int cpt = 0; cpt < jsonArraySize; cpt++){
                JSONObject jsonCpt = (JSONObject) jsonPokeEvol.get(cpt);
                
                //Getting pokemon name
                String pokedex = (String) jsonCpt.get("Pokedex #"); 
                KString nameKStr = new KString(KString.Type.HTML,"<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + pokedex + "\">");
                // Resolved through the session's text provider, so the comparison is in the user's
                // current language.
                String name = nameKStr.getPLAINString(event.getAppSessionGyro().getAppKStringInfoProvider());
                if(name.equals(pokemon)){
                    //Getting evolution 1
                    pokedex = (String) jsonCpt.get("Pokedex #");
                    int poke = Integer.parseInt(pokedex);
                    poke++;
                    // The following Pokédex number, re-padded: "001" becomes "002".
                    pokedex = String.format("%03d",poke); 
                    KString evolutionName = new KString(KString.Type.HTML,"<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + pokedex + "\">");

                    //Getting CP Multiplicator for Evolution 1
                    evolMultStr = (String) jsonCpt.get("Avg Multiplier");      
                    evolMult = Double.parseDouble(evolMultStr);
                    cpEvolution = (int)(cp * evolMult);
                    
                    //Setting fields with evolution data
                    event.getField("CPCalculator/pokemonEvol1").set_KString(evolutionName);
                    event.getField("CPCalculator/cpEvol1").set_Integer(cpEvolution);           
                    
                    break; 
                }
            }
        }      
    }

    /**
     * Recomputes the second evolution whenever the first evolution's CP or name changes. The
     * lookup is the same as in cpCalculator, but it matches the raw reference text against both
     * the English and the French key forms.
     */
    @OnVSChanges({@OnVSChange(name="CPCalculator/cpEvol1"), @OnVSChange(name="CPCalculator/pokemonEvol1")})
    public void evol1OnVsChange(VSChangeEvent event) throws ValueConversionException, NotFoundException, KStringException{
        
        int cp = event.getField("CPCalculator/cpEvol1").get_Integer();  
        KString pokemon = event.getField("CPCalculator/pokemonEvol1").get_KString();
        
        String pokemonStr = pokemon.getRawHTMLString();

        // A raw-string comparison, so it matches only the exact reference format built by the
        // methods above.
        if (pokemonStr.equals("<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/133\">"))
            return;
        String evolutionName = new String();
        String evolMultStr = "1";
        double evolMult = 1;
        int cpEvolution = 0;
             
               
        int jsonArraySize = jsonPokeEvol.size();

        for(int cpt = 0; cpt < jsonArraySize; cpt++){
            JSONObject jsonCpt = (JSONObject) jsonPokeEvol.get(cpt);
            
            //Getting pokemon name
            String pokedex = (String) jsonCpt.get("Pokedex #"); 
            String name = "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + pokedex + "\">";
            String name1 = "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-fr/" + pokedex + "\">";
                
            if (pokemonStr.equals(name) || pokemonStr.equals(name1)){
                //Getting evolution 1
                pokedex = (String) jsonCpt.get("Pokedex #");
                
                // The same next-number rule as cpCalculator, applied one stage further.
                int poke1 = Integer.parseInt(pokedex);
                poke1++;
                pokedex = String.format("%03d",poke1);
                evolutionName = "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + pokedex + "\">";

                //Getting CP Multiplicator for Evolution 1
                evolMultStr = (String) jsonCpt.get("Avg Multiplier");      
                evolMult = Double.parseDouble(evolMultStr);
                // Truncated like the first stage, so rounding losses compound across the two
                // stages.
                cpEvolution = (int)(cp * evolMult);
                
                //Setting fields with evolution data
                event.getField("CPCalculator/pokemonEvol2").set_KString(new KString(KString.Type.HTML,evolutionName));
                event.getField("CPCalculator/cpEvol2").set_Integer(cpEvolution);           
                
                break; 
            }
        }
    }
    
    /**
     * Preselects the Languages row for the session's two-letter code. indexOf returns −1 for a
     * code not in LANGUAGE_CODES. The added listener re-reads the chosen code through getLanguage
     * and applies that locale to every client session of the app session.
     */
    @OnVSCreate(name="Languages")
    public void onLanguageCreate(VSCreateEvent event) {
        VSTable table = (VSTable) event.getSource();
        // Keeps the language part only; for example, "fr_CA" becomes "fr". A code shorter than two
        // characters makes substring throw.
        String lang = event.getAppSessionGyro().getLanguageCode().substring(0, 2);
        table.setSelection(Arrays.asList(LANGUAGE_CODES).indexOf(lang));
        
        IVCalculator ivCalc = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
        table.addListener(e -> {
            LocaleInfo locale = LocaleInfo.getLocaleInfo(ivCalc.getLanguage(event.getVirtualSpace()));
            for (IClientSessionGyro g: event.getAppSessionGyro().getClientSessionGyros()) {
                g.setLocale(locale);
            }
        });
    }
    
    /**
     * Returns column 1 of the selected Languages row, or "en" when nothing is selected.
     */
    public String getLanguage(VirtualSpace vs) {
        String language = "en";
        VSTable table = vs.getTable("Languages");
        if (table.getSelectedIndex() >= 0) language = table.getRow(table.getSelectedIndex()).getField(1).get_String();
        return language;
    }
    
    /**
     * Rebuilds both appraisal tables with four team-specific text references each, keeping the
     * previously selected index, or 0 when none was selected. An unrecognised colour keeps
     * teamIndex 0, which gives the red texts. Row order must stay 1..4, because calculation maps
     * index 0..3 to fixed bands.
     */
    @OnVSChange(name = "IVCalculator/teamColor")
    public void onTeamChange(VSChangeEvent event) throws KStringException, ValueConversionException, NotFoundException {
        int teamIndex = 0;
        // Compared as display text, so both the English and French colour names are listed.
        String color = event.getField("IVCalculator/teamColor").get_String();
        switch(color){
            case "Red":
            case "Rouge":
                teamIndex = 0;
                break;
            case "Blue":
            case "Bleu":
                teamIndex = 1;
                break;
            case "Yellow":
            case "Jaune":
                teamIndex = 2;
                break;
        }
        
        VSTable tableRange = event.getTable("IVCalculator/rangeTable");
        VSTable tableTopIV = event.getTable("IVCalculator/topIVTable");
        
        int rangeSel = tableRange.getSelectedIndex();
        int topIVSel = tableTopIV.getSelectedIndex();
        
        tableRange.clear(); 
        tableTopIV.clear();
        
        // Placeholders; every teamIndex value the switch can produce replaces them.
        KString range1 = new KString(KString.Type.HTML, "");
        KString range2 = new KString(KString.Type.HTML, "");
        KString range3 = new KString(KString.Type.HTML, "");
        KString range4 = new KString(KString.Type.HTML, "");
        KString topIV1 = new KString(KString.Type.HTML, "");
        KString topIV2 = new KString(KString.Type.HTML, "");
        KString topIV3 = new KString(KString.Type.HTML, "");
        KString topIV4 = new KString(KString.Type.HTML, "");
        
        switch(teamIndex){
            case 0:
                range1 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamOverall1\">");
                range2 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamOverall2\">");
                range3 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamOverall3\">");
                range4 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamOverall4\">");
                topIV1 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamTopIV1\">");
                topIV2 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamTopIV2\">");
                topIV3 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamTopIV3\">");
                topIV4 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/redTeamTopIV4\">");
                break;
            case 1:
                range1 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamOverall1\">");
                range2 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamOverall2\">");
                range3 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamOverall3\">");
                range4 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamOverall4\">");
                topIV1 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamTopIV1\">");
                topIV2 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamTopIV2\">");
                topIV3 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamTopIV3\">");
                topIV4 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/blueTeamTopIV4\">");
                break;
            case 2:
                range1 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamOverall1\">");
                range2 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamOverall2\">");
                range3 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamOverall3\">");
                range4 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamOverall4\">");
                topIV1 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamTopIV1\">");
                topIV2 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamTopIV2\">");
                topIV3 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamTopIV3\">");
                topIV4 = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/text_tables-en/yellowTeamTopIV4\">");
                break;
        }
            
        Value[] rangeVal1 = new Value[]{new Value(range1)};
        Value[] topIVVal1 = new Value[]{new Value(topIV1)};
        Value[] rangeVal2 = new Value[]{new Value(range2)};
        Value[] topIVVal2 = new Value[]{new Value(topIV2)};
        Value[] rangeVal3 = new Value[]{new Value(range3)};
        Value[] topIVVal3 = new Value[]{new Value(topIV3)};
        Value[] rangeVal4 = new Value[]{new Value(range4)};
        Value[] topIVVal4 = new Value[]{new Value(topIV4)};
        
        tableRange.addRow(rangeVal1);
        tableRange.addRow(rangeVal2);
        tableRange.addRow(rangeVal3);
        tableRange.addRow(rangeVal4);
        tableTopIV.addRow(topIVVal1);
        tableTopIV.addRow(topIVVal2);
        tableTopIV.addRow(topIVVal3);
        tableTopIV.addRow(topIVVal4);
        
        // The selection is restored by index, which works because every team builds four rows in
        // the same order.
        tableRange.setSelection((rangeSel < 0 ? 0 : rangeSel));
        tableTopIV.setSelection((topIVSel < 0 ? 0 : topIVSel));
        
    }

/*
 *Raid Boss IV calculator
 */
    
    @OnVSAction(name="RaidBossCapture/raidBossIVCalculator")
    public void raidBossIVCalculator(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException, KStringException {
        
        // Raid boss IV search. It finds the boss entry by name and shows its CP bounds, shiny flag
        // and capture rates. It then tries every IV from 10 to 15 for each stat (216 combinations)
        // at a single level and lists those whose CP equals the entered value. Without a matching
        // boss, pokedex stays 1 and the bounds and rate stay 0.
        long pokedex = 1;
        int baseAtk = 0;
        int baseDef = 0;
        int baseHp = 0;
        long cpMin = 0;
        long cpMax = 0;
        long cpMinWeather = 0;
        long cpMaxWeather = 0;
        double captureRate = 0.0;
        double captureRateRazzBerry = 0.0;
        double captureRateGoldenRazzBerry = 0.0;
        double captureRateSilverPinapBerry = 0.0;
        Boolean shiny = false;
        double bonus = 1.0;
        double badgeMult = 1.0;
        double curveMult = 1.0;
        
        int hpIV = 10;
        int atkIV = 10;
        int defIV = 10;
        int cpTest = 0;
        
        double minIVCalc   = 100.0;
        double maxIVCalc   = 0.0;
        
        int cp = cpFieldRaid.get_Integer();
        String pokemon = pokemonFieldRaid.get_String();
        
        int nbMatch = 0;
        
        // No break, so when several entries share a name the last one wins.
        for(int cpt = 0; cpt < jsonBossRaid.size(); cpt++){
            JSONObject jsonCptBossRaid = (JSONObject) jsonBossRaid.get(cpt);
            
            //Getting pokemon name
            String pokemonName = (String) jsonCptBossRaid.get("name_fr"); 
            String pokemonName2 = (String) jsonCptBossRaid.get("name"); 
            if(pokemon.equals(pokemonName) || pokemon.equals(pokemonName2)){
                //Getting pokedex number
                pokedex = (long) jsonCptBossRaid.get("id");
                
                cpMin = (long) jsonCptBossRaid.get("minCP");    
                cpMax = (long) jsonCptBossRaid.get("maxCP");  
                cpMinWeather = (long) jsonCptBossRaid.get("minCPWeather");    
                cpMaxWeather = (long) jsonCptBossRaid.get("maxCPWeather");
                captureRate = (double) jsonCptBossRaid.get("captureRate");
                shiny = (Boolean) jsonCptBossRaid.get("shiny");     
            }
        }
        // A CP above the boss's maxCP selects level 25 and its multiplier; otherwise level 20 is
        // used. With no matching boss, maxCP is 0, so any positive CP selects 25.
        int lvl = (cp > cpMax ? 25 : 20);
        double cpScalar = (cp > cpMax ? 0.667934 : 0.597400010);
        
        KString shinyKString;
        // Each boss entry needs a boolean "shiny"; a missing one leaves null, and booleanValue
        // then throws.
        shinyKString = (shiny.booleanValue() ? new KString(KString.Type.PLAIN,"{tt=\"Pokemon GO IV Calculator:/text/text_tables-en/shinyTrue\"}"): new KString(KString.Type.PLAIN,"{tt=\"Pokemon GO IV Calculator:/text/text_tables-en/shinyFalse\"}"));
        
        shinyField.set_KString(shinyKString);
        
        int indexBadge = badgeTableRaid.getSelectedIndex();
        
        String curve = curveFieldRaid.get_String();
        
        bonus = bonusFieldRaid.get_Double();
         
        // The curve field is compared as the text "true", giving ×1.7; any other text gives ×1.0.
        curveMult = (curve.equals("true") ? 1.7d : 1.0d);

        switch(indexBadge){
            case 0:
                badgeMult = 1.3;
                break;
            case 1:
                badgeMult = 1.2;
                break;
            case 2:
                badgeMult = 1.1;
                break;
            default:
                badgeMult = 1.0;
                break;
        }
        
        // The berry rates below multiply this already capped value and are capped at 100 again.
        // For example, a base of 2 × 1.3 × 1.7 × 1 gives 4.42, and Razz gives 6.63.
        captureRate = Math.min((captureRate * badgeMult * curveMult * bonus), 100);    
        captureRateRazzBerry = Math.min((captureRate * 1.5),100);
        captureRateGoldenRazzBerry = Math.min((captureRate * 2.5),100);
        captureRateSilverPinapBerry = Math.min((captureRate * 1.8),100);
        
        // pokemon.json must be ordered by Pokédex number starting at 1, since the entry is read at
        // pokedex − 1.
        JSONObject jsonCpt = (JSONObject) jsonPokemon.get((int)pokedex - 1);
        JSONObject jsonPokeStats = (JSONObject) jsonCpt.get("stats");
            
        // The Long values are unboxed, then narrowed to int.
        baseHp = (int) (long) jsonPokeStats.get("baseStamina"); 
        baseAtk = (int) (long) jsonPokeStats.get("baseAttack");      
        baseDef = (int) (long) jsonPokeStats.get("baseDefense"); 
        
        cpMinField.set_Long(cpMin);
        cpMaxField.set_Long(cpMax);
        cpMinWeatherField.set_Long(cpMinWeather);
        cpMaxWeatherField.set_Long(cpMaxWeather);
        
        captureRateFieldRaid.set_Double(captureRate);
        captureRateRazzBerryFieldRaid.set_Double(captureRateRazzBerry);
        captureRateGoldenRazzBerryFieldRaid.set_Double(captureRateGoldenRazzBerry);
        captureRateSilverPinapBerryFieldRaid.set_Double(captureRateSilverPinapBerry);
        
        // Cleared so that results from a previous boss or CP do not mix with this run.
        resultTableRaid.clear();
        for (hpIV = 10; hpIV <= 15; hpIV++) {
            for (defIV = 10; defIV <= 15; defIV++) {
                for(atkIV = 10; atkIV <= 15; atkIV++) {
                    // Unlike calculation, there is no floor of 10 here; the CP is only truncated.
                    cpTest = (int) ( (baseAtk + atkIV) * (Math.sqrt(baseDef + defIV)) * (Math.sqrt(baseHp + hpIV)) * cpScalar * cpScalar / 10 );
                    double IVFinal = (atkIV + defIV + hpIV) / 45.0 * 100.0;
                    IVFinal = (Math.floor(IVFinal*100.0))/100.0;
                    if (cp == cpTest) {
                        Value[] result = new Value[]{
                                new Value(lvl),      //Potential Level
                                new Value(hpIV),   //HP IV
                                new Value(atkIV),   //Attack IV
                                new Value(defIV),   //Defense IV
                                new Value(IVFinal)
                        };
                        resultTableRaid.addRow(result);
                        minIVCalc = Math.min(minIVCalc, IVFinal);
                        maxIVCalc   = Math.max(maxIVCalc, IVFinal);
                        minIVCalc = (Math.floor(minIVCalc*100.0))/100.0;
                        maxIVCalc = (Math.floor(maxIVCalc*100.0))/100.0;
                        
                        // Written after every match, so the fields hold the running minimum and
                        // maximum. A run with no match leaves the previous values shown.
                        event.getField("RaidBossCapture/minIV").set_Double(minIVCalc);
                        event.getField("RaidBossCapture/maxIV").set_Double(maxIVCalc);
                        nbMatch++;
                    }
                }
            }
        }   
        if (nbMatch > 0){
            errorMessageRaid.setVisible(false);
            resultTableRaid.requestFocusEx();
        }
        else{
            errorMessageRaid.setVisible(true);
        }
    }
    
    /**
     * Fills the boss pick list from the raid JSON in file order. It uses the tablePokemonRaid
     * handle cached by pokemonTableVsCreate, not the event's table, so that handler must have run
     * first.
     */
    @OnVSCreate(name="RaidBossCapture/bossRaidTable")
    public void onVsCreateBossRaidTable(VSCreateEvent event) throws KStringException {
        tablePokemonRaid.clear();
        for ( int cpt = 0; cpt < jsonBossRaid.size(); cpt++){
            JSONObject jsonCptBossRaid = (JSONObject) jsonBossRaid.get(cpt);
            
            //Getting pokedex number
            long id = (long) jsonCptBossRaid.get("id");  
            // The id is padded to the three-digit key form: 3 becomes "003".
            String idStr = String.format("%03d",id);
            KString name = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + idStr + "\">");
            Value[] values = new Value[]{ new Value(name)};
            tablePokemonRaid.addRow(values); 
        }
        tablePokemonRaid.setSelection(80);
    }
    
    /**
     * Reads the Pokédex number from the first three characters of the triggering component's
     * title, which must therefore start with three digits, as in "025 …" giving "025".
     */
    @OnVSFocus(name="PokemonDetails")
    public void pokemonDetailsFocus(VSFocusEvent event) throws ValueConversionException, NotFoundException, KStringException{
        UIComp label = event.getTriggerUIComp();
        String pokedexStr = label.getTitle().substring(0,3);

        if (pokedexStr != null) {
            event.getField("PokemonDetails/pokemonName").set_KString(new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + pokedexStr + "\">"));
            event.getField("PokemonDetails/pokemonNumber").set_String(pokedexStr);  
        }
    }
    
    public int getSelectedPokemon(){
        return _selectedPokemon;
    }
    
    public String getSelectedPokemonName(){
        return _selectedPokemonName;
    }
 
    /**
     * Handles a click on the pick list. It reads the number back from the row's text reference
     * (the same regex as calculation), re-pads it, and writes the localised plain name to the
     * details field.
     */
    @OnVSAction(name = "IVCalculator/PokemonSearchList/PokemonList/pokemonSelected")
    public void pokemonAction(VSActionEvent event) throws KStringException, ValueConversionException, NotFoundException {
        
        MLItemProp ml = (MLItemProp) event.getTrigger();
        VSRow vsr = ml.getContentItem().getVSRow();
        _selectedPokemon = Integer.parseInt(vsr.getField(0).get_KString().getRawHTMLString().replaceAll(".*/(\\d+)\">", "$1"));
        String selPoke = String.format("%03d",_selectedPokemon);

        KString name = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + selPoke + "\">");
        _selectedPokemonName = name.getPLAINString(event.getAppSessionGyro().getAppKStringInfoProvider());
        event.getField("PokemonDetails/pokemonName").set_String(_selectedPokemonName); 
    }
    
    /**
     * Rebuilds the pick list from all numbers, keeping rows whose localised name contains the
     * filter. String.contains is case-sensitive; an empty filter keeps every row. Rows keep their
     * text reference, which is why calculation and pokemonAction parse the number back out of it.
     */
    @OnVSChange(name = "IVCalculator/PokemonSearchList/PokemonList/pokemonSearchName")
    public void pokemonFilter(VSChangeEvent event) throws KStringException, ValueConversionException, NotFoundException {
        String filter = event.getField("IVCalculator/PokemonSearchList/PokemonList/pokemonSearchName").get_String();
        VSTable tablePokemon = event.getTable("IVCalculator/PokemonSearchList/PokemonList/pokemonTable");
        tablePokemon.clear();
      
        for (int cpt = 0; cpt <= _nbPokemon - 1; cpt++) {
            String cptStr = String.format("%03d",(cpt + 1));
        
            KString name = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + cptStr + "\">");
            String nameStr = name.getPLAINString(event.getAppSessionGyro().getAppKStringInfoProvider());
            Value[] values = new Value[]{ new Value(name)};
            if (nameStr.contains(filter) || filter.isEmpty())
                tablePokemon.addRow(values);
        }
    }  
    
    /**
     * Sums candy and stardust for each half-level step from the current level up to the target,
     * and estimates the CP reached. Each step adds cp × a bracket constant / multiplier²,
     * truncated, so the estimate compounds step by step. Both levels must be multiples of 0.5 that
     * exist as keys in the level map.
     */
    @OnVSAction(name="IVCalculator/costToLevel")
    public void costToLevel(VSActionEvent event) throws ValueConversionException {

        int dust=0;
        int candy=0;
        double cpm1 = 0.009426125469;
        double cpm2 = 0.008919025675;
        double cpm3 = 0.008924905903;
        double cpm4 = 0.00445946079;
        double cpm = cpm1;
        int cpAdded = 0;
        
        double pokeLvl = levelField.get_Double();
        double lvlToReach = lvlToReachField.get_Double();
        int cp = cpField.get_Integer();
        double lvlDouble = levelField.get_Double();
        String levelStr = Double.toString(lvlDouble);
        // Runs before the early return, so the current level must be a key in the map even when
        // there is nothing to pay. A missing key makes the cast from null throw. The value itself
        // is replaced inside the loop.
        double cpScalar = (double)json.get(levelStr);
        
        // A target at or below the current level costs nothing and leaves CP unchanged.
        if (lvlToReach <= pokeLvl){
            candyField.set_Integer(0);
            dustField.set_Integer(0);
            cpEstimatedField.set_Integer(cp);
            
            return;
        }
       
        // Half-level indices, so level 1 is index 2 and maps to entry 0. Going from 20 to 25 runs
        // i = 40..49 and reads entries 38..47, which is ten steps.
        int boost1 = (int) (2 * pokeLvl);
        int boost2 = (int) (2 * lvlToReach);
        
        for (int i=boost1; i < boost2;i++){
            JSONObject jsonLvl = (JSONObject) jsonLevels.get(i - 2);
            candy += (int)(long) jsonLvl.get("candy");
            dust += (int)(long) jsonLvl.get("dust");
            
            // Rebuilds the map key as Double.toString gives it: i = 41 gives "20.5", and i = 40
            // gives "20.0".
            double lvl = (double)i / 2;
            levelStr = Double.toString(lvl);
            cpScalar = (double)json.get(levelStr);

            // The constant comes from the step's starting level: 9.5 uses cpm1, 10.0 uses cpm2,
            // 20.0 uses cpm3, and 30.0 and above use cpm4.
            if (lvl < 10.0)
                cpm = cpm1;
            if (lvl >= 10.0 && lvl < 20.0)
                cpm = cpm2;
            if (lvl >= 20.0 && lvl < 30.0)
                cpm = cpm3;
            if (lvl >= 30.0)
                cpm = cpm4;
            // Truncated each step; the result feeds the next step's cp, so small losses
            // accumulate.
            cpAdded = (int)(cp * cpm / (cpScalar * cpScalar));
            cp += cpAdded;
        }
        candyField.set_Integer(candy);
        dustField.set_Integer(dust);
        cpEstimatedField.set_Integer(cp); 
    }
    /**
     * Keeps _selectedPokemon in step with the number shown in the details panel.
     */
    @OnVSChange(name = "PokemonDetails/pokemonNumber")
    public void pokemonChange( VSChangeEvent event ) throws ValueConversionException, NotFoundException {
        _selectedPokemon = event.getField("PokemonDetails/pokemonNumber").get_Integer();
    }
    
    /**
     * Shows the weathers for the picked raid boss's one or two types. The boss id is found by
     * name, the types are read from pokemon.json, and each lowercase type is mapped to its first
     * weather through the typeToWeather table. The second weather field is hidden when it equals
     * the first.
     */
    @OnVSChange(name = "RaidBossCapture/pokemon")
    public void onPokemonRaidChange(VSChangeEvent event) throws KStringException, ValueConversionException {
        String pokemon = pokemonFieldRaid.get_String();
        String weather1Text = null,weather2Text = null;
        long indexL = 1;
        int index = 1;
        String type1Str = null, type2Str = null;
        String weather1 = null, weather2 = "";
        
        for(int cpt = 0; cpt < jsonBossRaid.size(); cpt++){
            JSONObject jsonCptBossRaid = (JSONObject) jsonBossRaid.get(cpt);
            
            //Getting pokemon name
            String pokemonName = (String) jsonCptBossRaid.get("name_fr"); 
            String pokemonName2 = (String) jsonCptBossRaid.get("name"); 
            if(pokemon.equals(pokemonName) || pokemon.equals(pokemonName2)){
                //Getting pokedex number
                indexL = (long) jsonCptBossRaid.get("id"); 
            }
            // Assigned on every pass, so after the loop index holds the last matched id, or 1 if
            // nothing matched.
            index = (int)indexL;
        }
        // Formats to three digits and parses back, giving the same number: 25 becomes "025", then
        // 25.
        int pokedex = Integer.valueOf(String.format("%03d",index));
        
        JSONObject jsonCpt = (JSONObject) jsonPokemon.get(pokedex - 1);
        
        jsonType = (JSONArray) jsonCpt.get("types");
        jsonType1 = (JSONObject) jsonType.get(0);
        type1Str = (String)jsonType1.get("name");
        // Lower-cased because the typeToWeather keys are looked up in lower case. A type with no
        // key makes get return null, and reading it then throws.
        type1Str = type1Str.toLowerCase();
      
        if (jsonType.size() > 1){
            jsonType2 = (JSONObject)jsonType.get(1);
            type2Str = (String)jsonType2.get("name");
            type2Str = type2Str.toLowerCase();
        }

        // The mapping lives at weathers.json[0].typeToWeather[0], keyed by type, with the first
        // listed weather used.
        JSONObject jsonTypeToWeather = (JSONObject) jsonWeather.get(0);
        JSONArray array = (JSONArray) jsonTypeToWeather.get("typeToWeather");
        jsonTypeToWeather = (JSONObject) array.get(0);
        
        array = (JSONArray) jsonTypeToWeather.get(type1Str);
        JSONObject jsonWeather1 = (JSONObject) array.get(0);
        _weather1Img = (String)jsonWeather1.get("id");
        weather1Text = (String)jsonWeather1.get("name");
        weather1 = weather1Text;
        KString kweather1 = new KString(KString.Type.PLAIN,weather1);
        weather1Field.set_KString(kweather1);
        // Reset so that a single-type boss does not keep the previous boss's second weather id.
        _weather2Img = null;
        if (type2Str != null){
            array = (JSONArray) jsonTypeToWeather.get(type2Str);
            JSONObject jsonWeather2 = (JSONObject) array.get(0);
            weather2Text = (String)jsonWeather2.get("name"); 
            weather2 = weather2Text;
            _weather2Img = (String)jsonWeather2.get("id");
        }
          
        KString kweather2 = new KString(KString.Type.PLAIN,weather2);     
        weather2Field.set_KString(kweather2);
        // A single-type boss leaves weather2 as "", which differs from weather1, so the field
        // stays visible with empty text.
        weather2Field.setVisible(!weather2.equals(weather1));     
    }   
}
