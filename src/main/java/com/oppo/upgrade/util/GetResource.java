/*
 * Turns a resource name into its id in the app's own package, by type (string, layout, id or
 * drawable), so a caller names a resource by text rather than by a generated constant.
 */
package com.oppo.upgrade.util;

import android.content.Context;

/**
 * 按名称在应用自身的包中查找资源 id
 */
public class GetResource {

    public static int getStringResource(Context ctx, String name) {
        return getResource(ctx, name, "string");
    }

    public static int getLayoutResource(Context ctx, String name) {
        return getResource(ctx, name, "layout");
    }

    public static int getIdResource(Context ctx, String name) {
        return getResource(ctx, name, "id");
    }

    public static int getDrawableResource(Context ctx, String name) {
        return getResource(ctx, name, "drawable");
    }

    private static int getResource(Context ctx, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
