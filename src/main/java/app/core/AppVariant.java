/*
 * Describes a messaging app variant by display name, package name and icon, with four built-in
 * WhatsApp variants and an all-null NONE. Equality and hashing use all three fields. getCode looks
 * the variant up among the configured defaults after the built-in ones are stripped out, and
 * returns its position as a decimal string.
 */
package app.core;

import app.status.ConfigLoader;

import raltalix.statussaver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public final class AppVariant implements Serializable {
    /**
     * All fields are null, so its hashCode is 0.
     */
    public static final AppVariant NONE = new AppVariant(null, null, null);

    public static final AppVariant WHATSAPP = new AppVariant("WhatsApp", "com.whatsapp", R.drawable.item_whatsapp);
    public static final AppVariant GB_WHATSAPP = new AppVariant("GBWhatsApp", "com.gbwhatsapp", R.drawable.item_whatsapp);
    public static final AppVariant JT_WHATSAPP = new AppVariant("JTWhatsApp", "com.jtwhatsapp", R.drawable.item_whatsapp);
    public static final AppVariant WHATSAPP_BUSINESS = new AppVariant("WhatsApp Business", "com.whatsapp.w4b", R.drawable.item_wa_business);

    /**
     * The built-in variants store drawable resource ids here, boxed to Integer.
     */
    public final Serializable icon;
    public final String name;
    public final String packageName;

    public AppVariant(String name, String packageName, Serializable icon) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;

    }

    public String getCode() {
        // lista sem varientes
        final ArrayList<AppVariant> list = new ArrayList<>(ConfigLoader.ensureDefaults());
        final String notFound = Long.toString(0, 10);

        // remove drops only the first equal element, so the backward loop below clears any further
        // copies.
        list.remove(WHATSAPP);
        list.remove(GB_WHATSAPP);
        list.remove(JT_WHATSAPP);
        list.remove(WHATSAPP_BUSINESS);

        try {
            // percorre de trás pra frente removendo as variantes que sobraram (iguais ou com o mesmo hash)
            int index = list.size();
            // Walking from the end means a removal only shifts elements that were already visited.
            while (--index >= 0) {
                AppVariant v = list.get(index);

                if(v == null) continue;

                if(v.equals(WHATSAPP) || v.hashCode() == WHATSAPP.hashCode()
                        || v.equals(GB_WHATSAPP) || v.hashCode() == GB_WHATSAPP.hashCode()
                        || v.equals(JT_WHATSAPP) || v.hashCode() == JT_WHATSAPP.hashCode()
                        || v.equals(WHATSAPP_BUSINESS) || v.hashCode() == WHATSAPP_BUSINESS.hashCode())
                    list.remove(v);
            }
        } catch (Exception ignored) {}


        // busca na lista enviada
        for (int i = 0; i < list.size(); i++) {
            AppVariant obj = list.get(i);
            if (obj == null) continue;


            // Matches on identity, full equality, or name and package alone, so a variant with a
            // different icon still matches. Example: with defaults [WHATSAPP, A, GB_WHATSAPP, B],
            // the list becomes [A, B] and B.getCode() returns "1".
            if (this == obj || this.equals(obj) || (Objects.equals(name, obj.name) && Objects.equals(packageName, obj.packageName))) {
                return Long.toString(i, 10);
            }
        }

        // n achou, retorna 0
        return notFound;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppVariant)) return false;
        final AppVariant that = (AppVariant) o;
        return Objects.equals(name, that.name)
                && Objects.equals(packageName, that.packageName)
                && Objects.equals(icon, that.icon);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual 31 multiplier, counting null as
        // 0, so equal variants hash equally.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "{name='" + name + "', pkgName='" + packageName + "', icon=" + icon + '}';
    }

}
