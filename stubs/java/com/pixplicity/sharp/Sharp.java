// Stand-in for com.pixplicity.sharp.Sharp (the Sharp SVG library; no registry serves it): reads a small SVG
// from res/raw (svg, g, rect, circle, ellipse, line, polyline, polygon and path with every path command;
// fill, stroke, opacity and transform attributes or style declarations) and renders it into a Drawable,
// calling the element listener for each element as it is painted. Gradients, text, use and clip paths are
// not drawn.
package com.pixplicity.sharp;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sharp {

    private final List<Element> elements = new ArrayList<>();
    private RectF viewBox = new RectF();
    private float width = -1;
    private float height = -1;
    private OnSvgElementListener listener;

    private Sharp() {
    }

    public static Sharp loadResource(Resources resources, int resId) {
        Sharp sharp = new Sharp();
        try (InputStream in = resources.openRawResource(resId)) {
            sharp.parse(in);
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("Cannot read SVG resource " + resId, e);
        }
        return sharp;
    }

    /** The listener is read each time a drawable of this Sharp is drawn. */
    public void setOnElementListener(OnSvgElementListener listener) {
        this.listener = listener;
    }

    /**
     * In the Sharp library the drawable replays a picture that is recorded once, and the listener
     * is called while that picture is recorded. This stub records no picture and calls the
     * listener every time the drawable is drawn.
     */
    public Drawable getDrawable() {
        return new SvgDrawable();
    }

    private static final class Element {
        String id;
        Path path;
        Paint fill;
        Paint stroke;
        RectF bounds = new RectF();
    }

    /** Inherited presentation state of one XML element. */
    private static final class Style {
        Integer fill = Color.BLACK;
        Integer stroke = null;
        float strokeWidth = 1;
        float opacity = 1;
        float fillOpacity = 1;
        float strokeOpacity = 1;
        boolean evenOdd;
        Matrix matrix = new Matrix();

        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.opacity = opacity;
            s.fillOpacity = fillOpacity;
            s.strokeOpacity = strokeOpacity;
            s.evenOdd = evenOdd;
            s.matrix = new Matrix(matrix);
            return s;
        }
    }

    private void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Deque<Style> styles = new ArrayDeque<>();
        styles.push(new Style());
        int skipDepth = 0;
        boolean root = true;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG) {
                if (skipDepth > 0) {
                    skipDepth--;
                } else {
                    styles.pop();
                }
                continue;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            Map<String, String> attrs = attributes(parser);
            if (skipDepth > 0 || "none".equals(attrs.get("display")) || tag.equals("defs") || tag.equals("clipPath")
                    || tag.equals("mask") || tag.equals("symbol") || tag.equals("pattern") || tag.endsWith("Gradient")) {
                skipDepth++;
                continue;
            }
            Style style = styles.peek().copy();
            applyStyle(style, attrs);
            styles.push(style);
            if (tag.equals("svg") && root) {
                root = false;
                readSize(attrs);
            } else {
                Path path = shapePath(tag, attrs);
                if (path != null) {
                    addElement(attrs.get("id"), path, style);
                }
            }
        }
    }

    private static Map<String, String> attributes(XmlPullParser parser) {
        Map<String, String> attrs = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        String style = attrs.get("style");
        if (style != null) {
            // Declarations in style win over presentation attributes.
            for (String declaration : style.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    attrs.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
                }
            }
        }
        return attrs;
    }

    private void readSize(Map<String, String> attrs) {
        String box = attrs.get("viewBox");
        width = length(attrs.get("width"), -1);
        height = length(attrs.get("height"), -1);
        if (box != null) {
            String[] parts = box.trim().split("[\\s,]+");
            if (parts.length == 4) {
                float x = Float.parseFloat(parts[0]);
                float y = Float.parseFloat(parts[1]);
                viewBox = new RectF(x, y, x + Float.parseFloat(parts[2]), y + Float.parseFloat(parts[3]));
            }
        }
        if (viewBox.isEmpty() && width > 0 && height > 0) {
            viewBox = new RectF(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            width = viewBox.width();
            height = viewBox.height();
        }
    }

    private static void applyStyle(Style style, Map<String, String> attrs) {
        if (attrs.containsKey("fill")) {
            style.fill = color(attrs.get("fill"));
        }
        if (attrs.containsKey("stroke")) {
            style.stroke = color(attrs.get("stroke"));
        }
        style.strokeWidth = length(attrs.get("stroke-width"), style.strokeWidth);
        style.opacity *= length(attrs.get("opacity"), 1);
        style.fillOpacity = length(attrs.get("fill-opacity"), style.fillOpacity);
        style.strokeOpacity = length(attrs.get("stroke-opacity"), style.strokeOpacity);
        if (attrs.containsKey("fill-rule")) {
            style.evenOdd = "evenodd".equals(attrs.get("fill-rule"));
        }
        String transform = attrs.get("transform");
        if (transform != null) {
            style.matrix.preConcat(transform(transform));
        }
    }

    private void addElement(String id, Path path, Style style) {
        Element element = new Element();
        element.id = id;
        path.setFillType(style.evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        path.transform(style.matrix);
        element.path = path;
        path.computeBounds(element.bounds, true);
        if (style.fill != null) {
            element.fill = paint(Paint.Style.FILL, style.fill, style.fillOpacity * style.opacity);
        }
        if (style.stroke != null && style.strokeWidth > 0) {
            element.stroke = paint(Paint.Style.STROKE, style.stroke, style.strokeOpacity * style.opacity);
            element.stroke.setStrokeWidth(style.matrix.mapRadius(style.strokeWidth));
        }
        elements.add(element);
    }

    private static Paint paint(Paint.Style kind, int color, float opacity) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(kind);
        paint.setColor(color);
        paint.setAlpha(Math.round(Color.alpha(color) * Math.max(0, Math.min(1, opacity))));
        return paint;
    }

    private static Path shapePath(String tag, Map<String, String> a) {
        Path path = new Path();
        switch (tag) {
            case "rect": {
                float x = length(a.get("x"), 0), y = length(a.get("y"), 0);
                float w = length(a.get("width"), 0), h = length(a.get("height"), 0);
                float rx = length(a.get("rx"), -1), ry = length(a.get("ry"), -1);
                rx = rx < 0 ? Math.max(ry, 0) : rx;
                ry = ry < 0 ? rx : ry;
                path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
                return path;
            }
            case "circle": {
                path.addCircle(length(a.get("cx"), 0), length(a.get("cy"), 0), length(a.get("r"), 0), Path.Direction.CW);
                return path;
            }
            case "ellipse": {
                float cx = length(a.get("cx"), 0), cy = length(a.get("cy"), 0);
                float rx = length(a.get("rx"), 0), ry = length(a.get("ry"), 0);
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "line": {
                path.moveTo(length(a.get("x1"), 0), length(a.get("y1"), 0));
                path.lineTo(length(a.get("x2"), 0), length(a.get("y2"), 0));
                return path;
            }
            case "polyline":
            case "polygon": {
                PathData data = new PathData(a.get("points") == null ? "" : a.get("points"));
                for (boolean first = true; data.hasNumber(); first = false) {
                    float x = data.number(), y = data.number();
                    if (first) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                if (tag.equals("polygon")) {
                    path.close();
                }
                return path;
            }
            case "path":
                return a.get("d") == null ? null : new PathData(a.get("d")).toPath();
            default:
                return null;
        }
    }

    /** A leading number of the value ("12px" gives 12); percentages and missing values give fallback. */
    private static float length(String value, float fallback) {
        if (value == null || value.contains("%")) {
            return fallback;
        }
        PathData data = new PathData(value);
        return data.hasNumber() ? data.number() : fallback;
    }

    /** null for none and for paints this renderer does not draw (url(...)). */
    private static Integer color(String value) {
        value = value.trim();
        if (value.equals("none") || value.startsWith("url(")) {
            return null;
        }
        if (value.startsWith("#") && value.length() == 4) {
            char r = value.charAt(1), g = value.charAt(2), b = value.charAt(3);
            value = "#" + r + r + g + g + b + b;
        }
        if (value.startsWith("rgb(") && value.endsWith(")")) {
            String[] parts = value.substring(4, value.length() - 1).split(",");
            int[] c = new int[3];
            for (int i = 0; i < 3 && i < parts.length; i++) {
                String part = parts[i].trim();
                c[i] = part.endsWith("%")
                        ? Math.round(Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f)
                        : Integer.parseInt(part);
            }
            return Color.rgb(c[0], c[1], c[2]);
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    private static Matrix transform(String value) {
        Matrix result = new Matrix();
        int i = 0;
        while (true) {
            int open = value.indexOf('(', i);
            int close = value.indexOf(')', open + 1);
            if (open < 0 || close < 0) {
                return result;
            }
            String name = value.substring(i, open).replace(",", " ").trim();
            PathData args = new PathData(value.substring(open + 1, close));
            List<Float> n = new ArrayList<>();
            while (args.hasNumber()) {
                n.add(args.number());
            }
            Matrix m = new Matrix();
            if (name.equals("translate") && n.size() > 0) {
                m.setTranslate(n.get(0), n.size() > 1 ? n.get(1) : 0);
            } else if (name.equals("scale") && n.size() > 0) {
                m.setScale(n.get(0), n.size() > 1 ? n.get(1) : n.get(0));
            } else if (name.equals("rotate") && n.size() > 0) {
                if (n.size() > 2) {
                    m.setRotate(n.get(0), n.get(1), n.get(2));
                } else {
                    m.setRotate(n.get(0));
                }
            } else if (name.equals("matrix") && n.size() == 6) {
                m.setValues(new float[]{n.get(0), n.get(2), n.get(4), n.get(1), n.get(3), n.get(5), 0, 0, 1});
            }
            result.preConcat(m);
            i = close + 1;
        }
    }

    /** Number lists and SVG path data. */
    private static final class PathData {
        private final String s;
        private int i;

        PathData(String s) {
            this.s = s;
        }

        private void skipSeparators() {
            while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',')) {
                i++;
            }
        }

        boolean hasNumber() {
            skipSeparators();
            if (i >= s.length()) {
                return false;
            }
            char c = s.charAt(i);
            return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
        }

        float number() {
            if (!hasNumber()) {
                throw new IllegalArgumentException("number expected at " + i + " in " + s);
            }
            int start = i;
            if (s.charAt(i) == '-' || s.charAt(i) == '+') {
                i++;
            }
            boolean dot = false, exp = false;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isDigit(c)) {
                    i++;
                } else if (c == '.' && !dot && !exp) {
                    dot = true;
                    i++;
                } else if ((c == 'e' || c == 'E') && !exp) {
                    exp = true;
                    i++;
                    if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
                        i++;
                    }
                } else {
                    break;
                }
            }
            return Float.parseFloat(s.substring(start, i));
        }

        /** Arc flags may be written with no separator ("a5 5 0 015 5"). */
        boolean flag() {
            skipSeparators();
            return i < s.length() && s.charAt(i++) == '1';
        }

        /** Reads as much of the path as is well formed. */
        Path toPath() {
            Path path = new Path();
            float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
            char command = 0, previous = 0;
            try {
                while (true) {
                    skipSeparators();
                    if (i >= s.length()) {
                        break;
                    }
                    char c = s.charAt(i);
                    if (Character.isLetter(c)) {
                        command = c;
                        i++;
                    } else if (command == 0 || Character.toUpperCase(command) == 'Z') {
                        break;
                    }
                    boolean rel = Character.isLowerCase(command);
                    float ox = rel ? x : 0, oy = rel ? y : 0;
                    char upper = Character.toUpperCase(command);
                    switch (upper) {
                        case 'M':
                            x = ox + number();
                            y = oy + number();
                            path.moveTo(x, y);
                            startX = x;
                            startY = y;
                            // Further pairs after a moveto are linetos.
                            command = rel ? 'l' : 'L';
                            break;
                        case 'L':
                            x = ox + number();
                            y = oy + number();
                            path.lineTo(x, y);
                            break;
                        case 'H':
                            x = ox + number();
                            path.lineTo(x, y);
                            break;
                        case 'V':
                            y = oy + number();
                            path.lineTo(x, y);
                            break;
                        case 'C':
                        case 'S': {
                            float x1, y1;
                            if (upper == 'C') {
                                x1 = ox + number();
                                y1 = oy + number();
                            } else if (previous == 'C' || previous == 'S') {
                                x1 = 2 * x - ctrlX;
                                y1 = 2 * y - ctrlY;
                            } else {
                                x1 = x;
                                y1 = y;
                            }
                            ctrlX = ox + number();
                            ctrlY = oy + number();
                            x = ox + number();
                            y = oy + number();
                            path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                            break;
                        }
                        case 'Q':
                        case 'T':
                            if (upper == 'Q') {
                                ctrlX = ox + number();
                                ctrlY = oy + number();
                            } else if (previous == 'Q' || previous == 'T') {
                                ctrlX = 2 * x - ctrlX;
                                ctrlY = 2 * y - ctrlY;
                            } else {
                                ctrlX = x;
                                ctrlY = y;
                            }
                            x = ox + number();
                            y = oy + number();
                            path.quadTo(ctrlX, ctrlY, x, y);
                            break;
                        case 'A': {
                            float rx = number(), ry = number(), rotation = number();
                            boolean large = flag(), sweep = flag();
                            float ex = ox + number(), ey = oy + number();
                            arc(path, x, y, rx, ry, rotation, large, sweep, ex, ey);
                            x = ex;
                            y = ey;
                            break;
                        }
                        case 'Z':
                            path.close();
                            x = startX;
                            y = startY;
                            break;
                        default:
                            return path;
                    }
                    previous = upper;
                }
            } catch (IllegalArgumentException e) {
                // A malformed tail leaves the path read so far.
            }
            return path;
        }

        /** An elliptical arc as line segments, from the endpoint form of the SVG spec. */
        private static void arc(Path path, float x0, float y0, float rx, float ry, float rotation,
                                boolean large, boolean sweep, float x, float y) {
            if (x0 == x && y0 == y) {
                return;
            }
            if (rx == 0 || ry == 0) {
                path.lineTo(x, y);
                return;
            }
            double a = Math.abs(rx), b = Math.abs(ry);
            double phi = Math.toRadians(rotation), cos = Math.cos(phi), sin = Math.sin(phi);
            double dx = (x0 - x) / 2, dy = (y0 - y) / 2;
            double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
            double lambda = (x1 * x1) / (a * a) + (y1 * y1) / (b * b);
            if (lambda > 1) {
                a *= Math.sqrt(lambda);
                b *= Math.sqrt(lambda);
            }
            double num = a * a * b * b - a * a * y1 * y1 - b * b * x1 * x1;
            double den = a * a * y1 * y1 + b * b * x1 * x1;
            double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
            double cx1 = coef * a * y1 / b, cy1 = -coef * b * x1 / a;
            double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2, cy = sin * cx1 + cos * cy1 + (y0 + y) / 2;
            double start = Math.atan2((y1 - cy1) / b, (x1 - cx1) / a);
            double delta = Math.atan2((-y1 - cy1) / b, (-x1 - cx1) / a) - start;
            if (sweep && delta < 0) {
                delta += 2 * Math.PI;
            } else if (!sweep && delta > 0) {
                delta -= 2 * Math.PI;
            }
            int segments = (int) Math.max(4, Math.ceil(Math.abs(delta) / (Math.PI / 16)));
            for (int k = 1; k <= segments; k++) {
                double t = start + delta * k / segments;
                double px = a * Math.cos(t), py = b * Math.sin(t);
                path.lineTo((float) (cx + cos * px - sin * py), (float) (cy + sin * px + cos * py));
            }
        }
    }

    /** Draws the elements scaled from the view box to the drawable's bounds. */
    private class SvgDrawable extends Drawable {
        private int alpha = 255;
        private ColorFilter colorFilter;

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            RectF canvasBounds = new RectF(viewBox);
            OnSvgElementListener l = listener;
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            if (viewBox.width() > 0 && viewBox.height() > 0) {
                canvas.scale(bounds.width() / viewBox.width(), bounds.height() / viewBox.height());
            }
            canvas.translate(-viewBox.left, -viewBox.top);
            if (l != null) {
                l.onSvgStart(canvas, canvasBounds);
            }
            for (Element element : elements) {
                paintPass(canvas, canvasBounds, l, element, element.fill);
                paintPass(canvas, canvasBounds, l, element, element.stroke);
            }
            if (l != null) {
                l.onSvgEnd(canvas, canvasBounds);
            }
            canvas.restoreToCount(save);
        }

        private void paintPass(Canvas canvas, RectF canvasBounds, OnSvgElementListener l, Element element, Paint source) {
            if (source == null) {
                return;
            }
            Paint paint = new Paint(source);
            paint.setAlpha(paint.getAlpha() * alpha / 255);
            if (colorFilter != null) {
                paint.setColorFilter(colorFilter);
            }
            Path path = element.path;
            if (l != null) {
                path = l.onSvgElement(element.id, path, new RectF(element.bounds), canvas, canvasBounds, paint);
                if (path == null) {
                    return;
                }
            }
            canvas.drawPath(path, paint);
            if (l != null) {
                l.onSvgElementDrawn(element.id, path, canvas, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(width);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(height);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.colorFilter = colorFilter;
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
