/*
 * Carries the single required circleId string for the edit-circle screen between a navigation
 * Bundle and a typed getter. fromBundle reads and checks a Bundle, toBundle writes one back, and
 * the nested Builder assembles an instance in code; each keeps its value in its own String-keyed
 * map. A missing or null circleId is rejected with IllegalArgumentException by fromBundle and by
 * the Builder setters, so instances made through them hold a non-null id.
 */
package net.obvolio.familytracker.view.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EditCircleFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; values are Strings, which the getter and toBundle read back with a
     * cast.
     */
    private final HashMap arguments = new HashMap();

    private EditCircleFragmentArgs() {
    }

    private EditCircleFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static EditCircleFragmentArgs fromBundle(Bundle bundle) {
        EditCircleFragmentArgs __result = new EditCircleFragmentArgs();
        // Sets the class loader before any key is read, so that values parcelled into the Bundle
        // are resolved with this app's classes.
        bundle.setClassLoader(EditCircleFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("circleId")) {
            String circleId;
            circleId = bundle.getString("circleId");
            if (circleId == null) {
                throw new IllegalArgumentException("Argument \"circleId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("circleId", circleId);
        } else {
            // No fallback value exists for this argument, so a Bundle without circleId fails here
            // instead of yielding an instance whose getter returns null.
            throw new IllegalArgumentException("Required argument \"circleId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getCircleId() {
        return (String) arguments.get("circleId");
    }

    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is present in instances from fromBundle or the Builder, so the result carries
        // circleId; only an empty map would give an empty Bundle.
        if (arguments.containsKey("circleId")) {
            String circleId = (String) arguments.get("circleId");
            __result.putString("circleId", circleId);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        EditCircleFragmentArgs that = (EditCircleFragmentArgs) object;
        // Both the presence of the key and its value must match, and ids are compared with
        // String.equals rather than by reference.
        if (arguments.containsKey("circleId") != that.arguments.containsKey("circleId")) {
            return false;
        }
        if (getCircleId() != null ? !getCircleId().equals(that.getCircleId()) : that.getCircleId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: circleId "a" gives 31 * 1 + 97 = 128; equal ids always give equal hashes, which
        // keeps hashCode consistent with equals.
        result = 31 * result + (getCircleId() != null ? getCircleId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EditCircleFragmentArgs{"
                + "circleId=" + getCircleId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(String circleId) {
            if (circleId == null) {
                throw new IllegalArgumentException("Argument \"circleId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("circleId", circleId);
        }

        public Builder(EditCircleFragmentArgs original) {
            // Copies the original's map, so setters called on this builder leave the original
            // instance unchanged.
            this.arguments.putAll(original.arguments);
        }

        public EditCircleFragmentArgs build() {
            // The private constructor copies the builder's map, so calling setCircleId after build
            // does not alter instances already returned.
            EditCircleFragmentArgs result = new EditCircleFragmentArgs(arguments);
            return result;
        }

        public Builder setCircleId(String circleId) {
            if (circleId == null) {
                throw new IllegalArgumentException("Argument \"circleId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("circleId", circleId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public String getCircleId() {
            return (String) arguments.get("circleId");
        }
    }
}
