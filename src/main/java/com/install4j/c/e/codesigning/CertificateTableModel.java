/*
 * Wraps one CertificateEntry as a table row whose cells are read column by column through
 * CertificateColumn. fromCertificates makes one row per entry, in the list's order.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.signing.CertificateEntry;

import java.util.List;
import java.util.stream.Collectors;

public class CertificateTableModel extends TableRow<CertificateColumn> {
    private CertificateEntry certificate;

    public static List<CertificateTableModel> fromCertificates(List<CertificateEntry> certificates) {
        return certificates.stream().map(CertificateTableModel::new).collect(Collectors.toList());
    }

    public CertificateTableModel(CertificateEntry certificate) {
        this.certificate = certificate;
    }

    public CertificateEntry getCertificate() {
        return certificate;
    }

    /**
     * The switch expression must cover every CertificateColumn constant, so a new column does not
     * compile until a case is added here. The two dates are returned as Date objects and are left
     * for DateColumnRenderer to format.
     */
    protected Object valueFor(CertificateColumn column) {
        return switch (column) {
            case LABEL -> certificate.getLabel();
            case SUBJECT -> certificate.getSubject();
            case ISSUER -> certificate.getIssuer();
            case NOT_BEFORE -> certificate.getNotBefore();
            case NOT_AFTER -> certificate.getNotAfter();
            case SERIAL -> certificate.getSerial();
        };
    }

    @Override
    protected Class<CertificateColumn> getColumnClass() {
        return CertificateColumn.class;
    }

    @Override
    protected Object getValueAt(CertificateColumn column) {
        return valueFor(column);
    }

}
