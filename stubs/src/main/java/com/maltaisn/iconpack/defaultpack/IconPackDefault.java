// Stand-in for icondialog's default icon pack: createDefaultIconPack gives a small served
// IconPack of plain placeholder shapes (24x24 path data) in one category, tagged by shape name;
// the caller loads their drawables with the loader's IconDrawableLoader.
package com.maltaisn.iconpack.defaultpack;

import com.maltaisn.icondialog.data.Category;
import com.maltaisn.icondialog.data.Icon;
import com.maltaisn.icondialog.data.IconTag;
import com.maltaisn.icondialog.data.NamedTag;
import com.maltaisn.icondialog.pack.IconPack;
import com.maltaisn.icondialog.pack.IconPackLoader;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class IconPackDefault {

    private static final String[][] SHAPES = {
            {"square", "M4,4h16v16h-16z"},
            {"circle", "M2,12a10,10 0 1,0 20,0a10,10 0 1,0 -20,0z"},
            {"triangle", "M12,3L22,21H2z"},
            {"diamond", "M12,2L22,12L12,22L2,12z"},
            {"star", "M12,2l3,7h7l-5.5,4.5l2,7.5l-6.5,-4.5l-6.5,4.5l2,-7.5l-5.5,-4.5h7z"},
    };

    private IconPackDefault() {
    }

    public static IconPack createDefaultIconPack(IconPackLoader loader) {
        Map<Integer, Icon> icons = new LinkedHashMap<>();
        Map<String, IconTag> tags = new LinkedHashMap<>();
        for (int i = 0; i < SHAPES.length; i++) {
            String name = SHAPES[i][0];
            icons.put(i, new Icon(i, 0, Collections.singletonList(name), SHAPES[i][1], 24, 24, null));
            tags.put(name, new NamedTag(name, Collections.singletonList(new NamedTag.Value(name, name))));
        }
        Map<Integer, Category> categories = new LinkedHashMap<>();
        categories.put(0, new Category(0, "Shapes", 0));
        return new IconPack(null, icons, categories, tags, Collections.singletonList(Locale.ENGLISH), 0);
    }
}
