/*
 * Holds the single required circleId string for the edit-mates screen and converts it between a
 * navigation Bundle and a typed getter. fromBundle validates the incoming Bundle, toBundle
 * rebuilds one from the stored map, and the nested Builder creates or copies instances; each
 * object owns a separate String-keyed map. Both entry points throw IllegalArgumentException when
 * circleId is absent or null, so a constructed instance always has a usable id.
 */
package net.obvolio.familytracker.view.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EditMatesFragmentArgs implements NavArgs {
    /**
     * Maps argument names to String values; the casts in the getter and toBundle rely on only
     * Strings being stored.
     */
    private final HashMap arguments = new HashMap();

    private EditMatesFragmentArgs() {
    }

    private EditMatesFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static EditMatesFragmentArgs fromBundle(Bundle bundle) {
        EditMatesFragmentArgs __result = new EditMatesFragmentArgs();
        // The class loader is set first so that unparcelling the Bundle's contents uses this app's
        // classes.
        bundle.setClassLoader(EditMatesFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("circleId")) {
            String circleId;
            circleId = bundle.getString("circleId");
            if (circleId == null) {
                throw new IllegalArgumentException("Argument \"circleId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("circleId", circleId);
        } else {
            // This argument has no default, so its absence is an error rather than a null field.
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
        // Instances from fromBundle or the Builder always contain the key, so the Bundle written
        // here carries circleId.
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
        EditMatesFragmentArgs that = (EditMatesFragmentArgs) object;
        // Equality needs the same key presence and a matching String value; a different class,
        // even with the same id, is never equal.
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
        // Example: circleId "b" hashes to 31 * 1 + 98 = 129; the hash depends only on the id, so
        // equal instances share it.
        result = 31 * result + (getCircleId() != null ? getCircleId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EditMatesFragmentArgs{"
                + "circleId=" + getCircleId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * The id is required up front because this argument has no default to fall back on.
         */
        public Builder(String circleId) {
            if (circleId == null) {
                throw new IllegalArgumentException("Argument \"circleId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("circleId", circleId);
        }

        public Builder(EditMatesFragmentArgs original) {
            // Starts from a copy of the original's map, so edits through this builder do not reach
            // the original.
            this.arguments.putAll(original.arguments);
        }

        public EditMatesFragmentArgs build() {
            // build hands its map to a constructor that copies it, so later setCircleId calls do
            // not change the returned instance.
            EditMatesFragmentArgs result = new EditMatesFragmentArgs(arguments);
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
