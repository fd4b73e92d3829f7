// Stand-in for Google Play services Places' AutocompleteFilter (play-services-places is not served):
// only what SearchActivity and PlaceAutocompleteAdapter use. The app's search goes to the
// autocomplete web API with its own country filter, so this only carries the country.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    public final String country;

    AutocompleteFilter(String country) {
        this.country = country;
    }

    public static class Builder {
        String country;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}
