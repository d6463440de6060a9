/*
 * Holds a shipping country's name, code and provinces; NewAddressActivity matches the typed
 * country by name or code and hands provincesList to its state picker. The list starts empty, so a
 * country without provinces gives an empty picker rather than a null list.
 */
package app.model;

import java.util.ArrayList;

/** A country the store ships to, with its provinces. */
public class Country {
    private String name;
    private String code;
    private ArrayList<Province> provincesList = new ArrayList<>();

    public static class Province {
        private final String stateName;
        private final String stateCode;

        public Province(String stateName, String stateCode) {
            this.stateName = stateName;
            this.stateCode = stateCode;
        }

        public String getStateName() {
            return stateName;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Province> getProvincesList() {
        return provincesList;
    }

    public void setProvincesList(ArrayList<Province> provincesList) {
        this.provincesList = provincesList;
    }
}
