/*
 * Defines the six columns of the certificate table, each holding a ColumnSpec with a localized
 * title, a width and a value class. Label is 150 wide and subject, issuer and serial are 200 wide.
 * Both validity dates go through configureDateColumn, which gives them width 120, the Date class
 * and DateColumnRenderer. toString returns the column title, so a constant shows its heading
 * wherever it is turned into text.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

public enum CertificateColumn implements ColumnSpecProvider {
    LABEL(new ColumnSpec().setTitle(Messages2.message("codeSigning.certificate.label.column", "Label")).setWidth(150).setColumnClass(String.class)),
    SUBJECT(new ColumnSpec().setTitle(Messages2.message("codeSigning.certificate.subject.column", "Subject")).setWidth(200).setColumnClass(String.class)),
    ISSUER(new ColumnSpec().setTitle(Messages2.message("codeSigning.certificate.issuer.column", "Issuer")).setWidth(200).setColumnClass(String.class)),
    NOT_BEFORE(configureDateColumn(new ColumnSpec().setTitle(Messages2.message("codeSigning.certificate.notBefore.column", "Not Before")))),
    NOT_AFTER(configureDateColumn(new ColumnSpec().setTitle(Messages2.message("codeSigning.certificate.notAfter.column", "Not After")))),
    SERIAL(new ColumnSpec().setTitle(Messages2.message("codeSigning.certificate.serial.column", "Serial")).setWidth(200).setColumnClass(String.class));

    /**
     * Built once per constant when the enum loads and shared by every table that uses this column.
     */
    private final ColumnSpec columnSpec;

    CertificateColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }

    @Override
    public String toString() {
        return columnSpec.getTitle();
    }

    /**
     * Changes the passed spec in place and returns it, so the call can sit inline in the constant
     * declarations above.
     */
    private static ColumnSpec configureDateColumn(ColumnSpec columnSpec) {
        columnSpec
                .setWidth(120)
                .setWidth(120)
                .setColumnClass(Date.class)
                .setRendererClass(DateColumnRenderer.class);
        return columnSpec;
    }

    public static class DateColumnRenderer extends StyledTableRenderer {
            private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            @Override
            protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Values that are not Dates, null included, pass through unchanged; a Date becomes
                // a four-digit year, month and day joined by hyphens.
                if (value instanceof Date) value = dateFormat.format((Date) value);
                // hasFocus is always passed as false, so the cell is styled as unfocused whatever
                // the keyboard focus.
                super.customizeStyledLabel(table, value, isSelected, false, row, column);
            }
        }

}
