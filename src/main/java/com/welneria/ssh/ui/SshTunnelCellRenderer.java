/*
 * Renders HostEntry cells in a styled table as one line: the target host and port, followed by a
 * bracketed description of how the connection authenticates. A password login shows the user name,
 * and a private-key login shows the key file. Empty host names, user names and key files appear as
 * "<unset>". Any other cell value is styled by the parent renderer. Every row asks for 4 pixels
 * more height than the parent computes.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.welneria.ssh.config.HostEntry;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Dimension;

import javax.swing.JTable;

import org.jetbrains.annotations.Nls;

public class SshTunnelCellRenderer extends StyledTableRenderer
{

    @Override
    public Dimension getPreferredSize()
    {
        Dimension unscaled = super.getPreferredSize();
        // Only the height grows: a parent preference of 20 becomes 24, and the width stays
        // unchanged.
        unscaled.height += 4;
        return unscaled;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value,
        boolean isSelected, boolean isFocused, int row, int column)
    {
        if (value instanceof HostEntry)
        {
            HostEntry host = (HostEntry) value;
            // The renderer component is reused from cell to cell, so style ranges from the
            // previous cell are cleared before new styled text is set.
            clearStyleRanges();
            // Host db1 on port 22 gives "db1:22"; an empty host name gives "<unset>:22".
            String target = maskEmpty(host.getHostName()) + ":" + host.getPort();
            StyledLabelBuilder.setStyledText(this,
                SshMessages.boldFormatMessage("ssh.to.0.label", "SSH to {0}", target)
                    + " [" + describeConnection(host) + "]");
        }
        else
        {
            super.customizeStyledLabel(table, value, isSelected, isFocused, row, column);
        }
    }

    @Nls
    private String describeConnection(HostEntry host)
    {
        // As a switch expression over the enum with no default, this compiles only while the two
        // cases cover every authentication value.
        return
            switch (host.getAuthentication())
            {
                case PASSWORD ->
                {
                    String userName = host.getUserName();
                    yield SshMessages.boldFormatMessage("user.0.label", "user {0}", maskEmpty(userName));
                }
                case PRIVATE_KEY ->
                {
                    String keyFile = host.getKeyFile();
                    yield SshMessages.boldFormatMessage("private.key.0.label", "private key {0}", maskEmpty(keyFile));
                }
            };
    }

    private String maskEmpty(String value)
    {
        // The value must be non-null: isEmpty is called on it directly, so null throws
        // NullPointerException.
        return value.isEmpty() ? "<unset>" : value;
    }

}
