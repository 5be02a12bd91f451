// Stand-in for the tgtext library: the form fields of a PDF, wrapping OpenPDF's.
package com.valvotra.tgtext.text.pdf;

import com.lowagie.text.Rectangle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AcroFields {

    public static class FieldPosition {
        public Rectangle position;
        public int page;

        public FieldPosition(int page, Rectangle position) {
            this.page = page;
            this.position = position;
        }
    }

    private final com.lowagie.text.pdf.AcroFields delegate;

    public AcroFields(com.lowagie.text.pdf.AcroFields delegate) {
        this.delegate = delegate;
    }

    public Map<String, com.lowagie.text.pdf.AcroFields.Item> getFields() {
        return delegate.getAllFields();
    }

    public String getField(String name) {
        return delegate.getField(name);
    }

    /** Null when the form has no field of that name. */
    public List<FieldPosition> getFieldPositions(String name) {
        float[] p = delegate.getFieldPositions(name);
        if (p == null || p.length < 5) {
            return null;
        }
        List<FieldPosition> list = new ArrayList<>();
        for (int i = 0; i + 4 < p.length; i += 5) {
            list.add(new FieldPosition((int) p[i], new Rectangle(p[i + 1], p[i + 2], p[i + 3], p[i + 4])));
        }
        return list;
    }

    /** Removes the field and its widgets. */
    public boolean removeField(String name) {
        return delegate.removeField(name);
    }
}
