// Stand-in for Google Play services' map renderer (not present off a phone): a GoogleMap over a
// Proxy IGoogleMapDelegate that keeps the camera, padding, markers and polylines, and fires the
// camera listeners (move started, change, idle) on the main looper after each camera move, as the
// renderer does. It also initialises CameraUpdateFactory and BitmapDescriptorFactory, which
// MapsInitializer does on a phone.
package com.stubhost;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class FakeMaps implements InvocationHandler {
    /** The map made last (tests read its state). */
    public static FakeMaps last;
    private static boolean initialised;

    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    public int[] padding = new int[4];
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    private zzn idle;
    private zzl change;
    private com.google.android.gms.maps.internal.zzt moveStarted;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GoogleMap newMap() {
        if (!initialised) {
            initialised = true;
            // Camera updates carry the factory call (name and arguments); the map applies it.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class,
                    (p, m, a) -> m.getDeclaringClass() == Object.class ? objectMethod(p, m, a)
                            : ObjectWrapper.wrap(new Object[]{m.getName(), a})));
            // Bitmap descriptors here carry only the factory call's first argument, or the method
            // name when there are no arguments, so no image is ever decoded.
            BitmapDescriptorFactory.zza(proxy(zze.class,
                    (p, m, a) -> m.getDeclaringClass() == Object.class ? objectMethod(p, m, a)
                            : ObjectWrapper.wrap(a == null ? m.getName() : a[0])));
        }
        last = new FakeMaps();
        return new GoogleMap(proxy(IGoogleMapDelegate.class, last));
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "getCameraPosition":
                return camera;
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                // The camera jumps to its new position at once, even for animated moves. Any
                // animation callback passed is never called, unlike the real map, which moves over
                // time and reports when it finishes or is cancelled.
                camera = apply(ObjectWrapper.unwrap((IObjectWrapper) a[0]));
                main.post(this::fireCameraMoved);
                return null;
            case "setPadding":
                padding = new int[]{(int) a[0], (int) a[1], (int) a[2], (int) a[3]};
                return null;
            case "setOnCameraIdleListener":
                idle = (zzn) a[0];
                return null;
            case "setOnCameraChangeListener":
                change = (zzl) a[0];
                return null;
            case "setOnCameraMoveStartedListener":
                moveStarted = (com.google.android.gms.maps.internal.zzt) a[0];
                return null;
            case "addMarker":
                return proxy(zzt.class, item(markers, (MarkerOptions) a[0]));
            case "addPolyline":
                return proxy(zzz.class, item(polylines, (PolylineOptions) a[0]));
            case "clear":
                markers.clear();
                polylines.clear();
                return null;
        }
        // Any other map call does nothing here and returns false, zero or null.
        return m.getDeclaringClass() == Object.class ? objectMethod(proxy, m, a) : zero(m.getReturnType());
    }

    private void fireCameraMoved() {
        try {
            if (moveStarted != null) moveStarted.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (change != null) change.onCameraChange(camera);
            if (idle != null) idle.onCameraIdle();
        } catch (android.os.RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    private CameraPosition apply(Object update) {
        Object[] u = (Object[]) update;
        Object[] a = (Object[]) u[1];
        switch ((String) u[0]) {
            case "newCameraPosition":
                return (CameraPosition) a[0];
            case "newLatLng":
                return new CameraPosition((LatLng) a[0], camera.zoom, camera.tilt, camera.bearing);
            case "newLatLngZoom":
                return new CameraPosition((LatLng) a[0], (Float) a[1], camera.tilt, camera.bearing);
            case "zoomTo":
                return new CameraPosition(camera.target, (Float) a[0], camera.tilt, camera.bearing);
            case "zoomIn":
                return new CameraPosition(camera.target, camera.zoom + 1, camera.tilt, camera.bearing);
            case "zoomOut":
                return new CameraPosition(camera.target, camera.zoom - 1, camera.tilt, camera.bearing);
            // Bounds only move the camera to their centre and keep the current zoom, whereas the
            // real map also zooms so that the bounds fit the view.
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize":
                return new CameraPosition(((LatLngBounds) a[0]).getCenter(), camera.zoom, camera.tilt, camera.bearing);
            // Other updates, such as scrolling by pixels or zooming by an amount, leave the camera
            // where it is, unlike the real map.
            default:
                return camera;
        }
    }

    /** A marker or polyline delegate: remove() takes the options out of the map's list. */
    private static <T> InvocationHandler item(final List<T> list, final T options) {
        list.add(options);
        return (p, m, a) -> {
            switch (m.getName()) {
                case "remove":
                    list.remove(options);
                    return null;
                case "getId":
                    return "item" + System.identityHashCode(options);
                case "getPosition":
                    return options instanceof MarkerOptions ? ((MarkerOptions) options).getPosition() : null;
                case "setPosition":
                    ((MarkerOptions) options).position((LatLng) a[0]);
                    return null;
                case "getPoints":
                    return ((PolylineOptions) options).getPoints();
                case "zzj":
                case "zzb":
                    return a == null ? System.identityHashCode(p) : (Object) (p == a[0]);
            }
            // Other marker and polyline setters, such as title, icon, visibility or width, are
            // ignored here.
            return m.getDeclaringClass() == Object.class ? objectMethod(p, m, a) : zero(m.getReturnType());
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(FakeMaps.class.getClassLoader(), new Class<?>[]{type}, h);
    }

    private static Object objectMethod(Object p, Method m, Object[] a) {
        switch (m.getName()) {
            case "equals":
                return p == a[0];
            case "hashCode":
                return System.identityHashCode(p);
            default:
                return "FakeMaps proxy";
        }
    }

    private static Object zero(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        return null;
    }
}
