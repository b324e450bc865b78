/*
 * Swing configuration page for the preferred JVM type of a launcher, chosen from three radio
 * options: default, client and server. The setting is held as a string in the launcher's Java
 * configuration. loadSettings maps it to a VmType constant through parseVmType, and saveSettings
 * writes back the string value of the selected constant. The help text shown above the options can
 * be extended through getExtraHelp.
 */
package com.install4j.config.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.util.KeyProvider;
import com.install4j.launcher.Messages2;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VmTypePage extends ConfigPage {
  private static final String CLASS_NAME = VmTypePage.class.getName();
  /**
   * These strings are both the stored setting values and the values of the CLIENT and SERVER
   * constants, so parsing and saving use the same text.
   */
  private static final String CLIENT_VALUE = "client";
  private static final String SERVER_VALUE = "server";

  private EnumRadioGroup<VmType> vmTypeChooser;

  public VmTypePage(LauncherPage page) {
    super(page, CLASS_NAME);
    onRefresh();
  }

  @Override
  protected String getTitle() {
    return Messages2.message("vm.type.title", "Choose the preferred VM", new Object[0]);
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    String vmType = getLauncher().getJavaLauncherConfig().getPreferredVM();
    vmTypeChooser.setSelectedValue(parseVmType(vmType));
  }

  private VmType parseVmType(String vmType) {
    // Matching is exact and case-sensitive: "client" gives CLIENT, while "Client" or any other
    // unknown text gives DEFAULT. A null string is not accepted, since a switch on a null String
    // throws NullPointerException.
    switch (vmType) {
      case CLIENT_VALUE:
        return VmType.CLIENT;
      case SERVER_VALUE:
        return VmType.SERVER;
      default:
        return VmType.DEFAULT;
    }
  }

  @Override
  protected void saveSettings() {
    super.loadSettings();
    // Writes the constant's value; for example, SERVER stores "server", which parseVmType maps
    // back to SERVER on the next load.
    getLauncher().getJavaLauncherConfig().setPreferredVM(vmTypeChooser.getSelectedValue().getValue());
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    vmTypeChooser = new EnumRadioGroup<>(VmType.values());
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
    // format puts the text from getExtraHelp into the {0} placeholder at the end of the second
    // paragraph.
    p.add(new HtmlLabel(Messages2.buildHtml("vm.type.description",
        "Choose the preferred JVM for launching the application. This is not an " +
        "absolute guarantee that the selected JVM will actually be used and it does not cause an error if " +
            "the JVM is not " +
        "available.<p>This setting only influences the choice of the VM type after a JRE has been selected according " +
            "to the search sequence.{0,comment:extra help text}</p>").format(getExtraHelp())), "growx, wrap para");
    vmTypeChooser.addTo(p);
    return p;
  }

  /**
   * Adds nothing here; being protected and non-final, it can be overridden to append further help
   * to the description.
   */
  @NonLocalized
  protected String getExtraHelp() {
    return "";
  }

  private enum VmType implements KeyProvider {
    /**
     * DEFAULT stores an empty value and has no description.
     */
    DEFAULT(Messages2.message("vm.type.default.label", "Default VM", new Object[0]), "", null),
    CLIENT(Messages2.message("vm.type.client.label", "Client HotSpot VM", new Object[0]), CLIENT_VALUE,
        Messages2.html("vm.type.client.description",
        "This is equivalent to using the <tt>-client</tt> option when invoking <tt>java</tt> from the command line")),
    SERVER(Messages2.message("vm.type.server.label", "Server HotSpot VM", new Object[0]), SERVER_VALUE,
        Messages2.html("vm.type.server.description",
        "This is equivalent to using the <tt>-server</tt> option when invoking <tt>java</tt> from the command line"));

    private final String label;
    private final String value;
    @NonLocalized
    private final String description;

    VmType(String label, String value, @NonLocalized String description) {
      this.label = label;
      this.value = value;
      this.description = description;
    }

    /**
     * The key handed out through KeyProvider is the HTML description, which is null for DEFAULT.
     */
    @Override
    public String getKey() {
      return description;
    }

    public String getValue() {
      return value;
    }

    /**
     * Returns the localized label instead of the constant name.
     */
    @Override
    public String toString() {
      return label;
    }
  }
}
