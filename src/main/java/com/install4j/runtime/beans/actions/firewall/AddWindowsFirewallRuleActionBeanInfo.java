/*
 * Describes the Windows-only action that creates a firewall rule, as property metadata in three
 * categories. General holds direction, the target launcher or executable, name, description and
 * group; the other two are ports and addresses, and the network profiles the rule is added to.
 * Small helpers stamp a category or a parent onto a descriptor and return it, so they can wrap
 * create calls inline. executablePath is nested under launcherId and shown only while no launcher
 * is chosen. validateBean mirrors this by demanding an executable path only when the launcher id
 * is null, and it always requires a rule name.
 */
package com.install4j.runtime.beans.actions.firewall;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@com.install4j.runtime.beans.BeanInfo
public class AddWindowsFirewallRuleActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * These names are used more than once, in create calls, parent links or validation. Other
     * property names appear only as string literals in the constructor.
     */
    private static final String PROPERTY_LAUNCHER_ID = "launcherId";
    private static final String PROPERTY_EXECUTABLE_PATH = "executablePath";
    private static final String PROPERTY_RULE_NAME = "ruleName";
    private static final String PROPERTY_PUBLIC_PROFILE = "publicProfile";

    /**
     * The category titles are resolved once when the class loads. Each serves both as the category
     * the helpers assign and as an entry of the category sort order.
     */
    private static final String CATEGORY_PROFILES = ActionBeanMessages.message("add.windows.firewall.rule.action.category.profiles", "Profiles");
    private static final String CATEGORY_PORTS_AND_ADDRESSES = ActionBeanMessages.message("add.windows.firewall.rule.action.category.ports.and.addresses", "Ports and Addresses");

    /**
     * Shared description for both the local and remote ports properties. Its example, 80, 8080,
     * 5000-5100, mixes single ports with a range.
     */
    @NonLocalized
    public static final String PORT_LIST = ActionBeanMessages.html("add.windows.firewall.rule.action.port.list.description", "A list of port numbers or port ranges separated by commas.<p>Example: 80, 8080, 5000-5100</p>");

    public AddWindowsFirewallRuleActionBeanInfo() {
        // The auto-uninstall notice from BeanInfoUtil is appended to the description. The true,
        // false pair after the category is passed the same way as in the reboot action.
        super(ActionBeanMessages.message("add.windows.firewall.rule.action.name", "Add a Windows firewall rule"), ActionBeanMessages.html("add.windows.firewall.rule.action.description", "Add a Windows firewall rule.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION, ActionCategories.NET, true, false, null, AddWindowsFirewallRuleAction.class);

        // These general settings are wrapped with categoryGeneral from CategoryUtil, so the
        // constant CATEGORY_GENERAL heads the sort order set below.
        this.addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create("direction", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.direction.label", "Direction"), ActionBeanMessages.html("add.windows.firewall.rule.action.direction.description", "If the rule should be created for incoming or outgoing traffic."))));
        // The launcherOrOther hint is passed with the launcher property. A null launcher id is a
        // valid state, because validation then falls back to the executable path.
        this.addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.launcher.id.label", "Launcher"), ActionBeanMessages.html("add.windows.firewall.rule.action.launcher.id.description", "The launcher that the rule will be created for."), "launcherOrOther")));
        // The executable path gets no category call. reparent nests it under launcherId instead,
        // and it is hidden while a launcher is set.
        this.addPropertyDescriptor(this.reparent(Install4JPropertyDescriptor.create(PROPERTY_EXECUTABLE_PATH, this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.executable.path.label", "Executable path"), ActionBeanMessages.html("add.windows.firewall.rule.action.executable.path.description", "The executable path."))));
        this.addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_RULE_NAME, this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.rule.name.label", "Rule name"), ActionBeanMessages.html("add.windows.firewall.rule.action.rule.name.description", "The name of the firewall rule. This is displayed in the Windows management console."))));
        this.addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create("description", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.description.label", "Description"), ActionBeanMessages.html("add.windows.firewall.rule.action.description.description", "An optional description of the rule. This is displayed in the Windows management console."))));
        this.addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create("group", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.group.label", "Group"), ActionBeanMessages.html("add.windows.firewall.rule.action.group.description", "An optional group name of the rule. This is displayed in the Windows management console."))));

        // Protocol, local and remote ports, and local and remote addresses all go through
        // categoryPortsAndAddresses.
        this.addPropertyDescriptor(categoryPortsAndAddresses(Install4JPropertyDescriptor.create("protocol", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.protocol.label", "Protocol"), ActionBeanMessages.html("add.windows.firewall.rule.action.protocol.description", "The network protocol for the rule."))));
        this.addPropertyDescriptor(categoryPortsAndAddresses(Install4JPropertyDescriptor.create("localPorts", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.local.ports.label", "Local Ports"), PORT_LIST)));
        this.addPropertyDescriptor(categoryPortsAndAddresses(Install4JPropertyDescriptor.create("localAddresses", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.local.addresses.label", "Local IP Addresses"), ActionBeanMessages.html("add.windows.firewall.rule.action.local.addresses.description", "One or more comma-delimited tokens specifying the local addresses from which the application can listen for traffic. Valid tokens include:<ul><li>\"*\" indicates any local address. If present, this must be the only token included.</li><li>A valid IPv4 or IPv6 address.</li><li>A subnet can be specified using either the subnet mask or network prefix notation. If neither a subnet mask not a network prefix is specified, the subnet mask defaults to 255.255.255.255.</li><li>An IPv4 or IPv6 address range in the format of \"start address - end address\" with no spaces included.</li></ul>"))));
        this.addPropertyDescriptor(categoryPortsAndAddresses(Install4JPropertyDescriptor.create("remotePorts", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.remote.ports.label", "Remote Ports"), PORT_LIST)));
        this.addPropertyDescriptor(categoryPortsAndAddresses(Install4JPropertyDescriptor.create("remoteAddresses", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.remote.addresses.label", "Remote IP Addresses"), ActionBeanMessages.html("add.windows.firewall.rule.action.remote.addresses.description", "One or more comma-delimited tokens specifying the remote addresses from which the application can listen for traffic. Valid tokens include:<ul><li>\"*\" indicates any remote address. If present, this must be the only token included.</li><li>A valid IPv4 or IPv6 address.</li><li>A subnet can be specified using either the subnet mask or network prefix notation. If neither a subnet mask not a network prefix is specified, the subnet mask defaults to 255.255.255.255.</li><li>An IPv4 or IPv6 address range in the format of \"start address - end address\" with no spaces included.</li><li>\"Defaultgateway\"</li><li>\"DHCP\"</li><li>\"DNS\"</li><li>\"WINS\"</li><li>\"LocalSubnet\" indicates any local address on the local subnet. This token is not case-sensitive.</li></ul>"))));

        // The three profile flags go through categoryProfiles. publicProfile uses its constant
        // because avoidPublicProfile names it as parent.
        this.addPropertyDescriptor(categoryProfiles(Install4JPropertyDescriptor.create("domainProfile", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.domain.profile.label", "Domain Profile"), ActionBeanMessages.html("add.windows.firewall.rule.action.domain.profile.description", "Add rule to the domain profile. The domain profile applies to networks where the host system can authenticate to a domain controller. "))));
        this.addPropertyDescriptor(categoryProfiles(Install4JPropertyDescriptor.create("privateProfile", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.private.profile.label", "Private Profile"), ActionBeanMessages.html("add.windows.firewall.rule.action.private.profile.description", "Add rule to the private profile. The private profile is a user-assigned profile and is used to designate private or home networks. "))));
        this.addPropertyDescriptor(categoryProfiles(Install4JPropertyDescriptor.create(PROPERTY_PUBLIC_PROFILE, this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.public.profile.label", "Public Profile"), ActionBeanMessages.html("add.windows.firewall.rule.action.public.profile.description", "Add rule to the public profile. The public profile is used to designate public networks such as Wi-Fi hotspots at coffee shops, airports, and other locations. This is the default profile."))));
        // avoidPublicProfile gets no category call. It is nested under publicProfile through
        // setParentProperty, whose result is passed straight to addPropertyDescriptor.
        this.addPropertyDescriptor(Install4JPropertyDescriptor.create("avoidPublicProfile", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.avoid.public.profile.label", "Avoid Public Profile"), ActionBeanMessages.html("add.windows.firewall.rule.action.avoid.public.profile.description", "Only add rule to the public profile if the public profile is the only currently active profile.")).setParentProperty(PROPERTY_PUBLIC_PROFILE));
        this.addPropertyDescriptor(categoryProfiles(Install4JPropertyDescriptor.create("onlyActiveProfiles", this.getBeanClass(), ActionBeanMessages.message("add.windows.firewall.rule.action.only.active.profiles.label", "Only Currently Active Profiles"), ActionBeanMessages.html("add.windows.firewall.rule.action.only.active.profiles.description", "Only add rules to the currently active profiles."))));

        // The action is flagged to need full privileges and to be Windows-only, which the
        // description strings do not say themselves.
        this.setFullPrivilegesRequired(true);
        this.setWindowsOnly(true);
        // Fixes the category sequence as General, then Ports and Addresses, then Profiles,
        // independent of the order in which properties were added.
        this.setCategorySortOrder(new String[]{CategoryUtil.CATEGORY_GENERAL, CATEGORY_PORTS_AND_ADDRESSES, CATEGORY_PROFILES});
        // Each mapper routes the constants of one enum, direction or protocol, through
        // autoTranslateEnumMessageRef to obtain their texts.
        BeanInfoUtil.addEnumerationMapper(WindowsFirewallDirection.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(WindowsFirewallProtocol.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Sets the category and returns the same descriptor, so the call can wrap create inline.
     * categoryPortsAndAddresses below follows the same pattern with the other title.
     */
    private static Install4JPropertyDescriptor categoryProfiles(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_PROFILES);
        return descriptor;
    }

    private static Install4JPropertyDescriptor categoryPortsAndAddresses(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_PORTS_AND_ADDRESSES);
        return descriptor;
    }

    /**
     * Makes the descriptor a child of launcherId. The discriminator compares its second argument
     * with null, the same no-launcher case that validateBean tests.
     */
    private Install4JPropertyDescriptor reparent(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_LAUNCHER_ID);
        // only visible while no launcher is selected
        descriptor.setVisibilityDiscriminator((bean, o) -> o == null);
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Reads the launcherId value from the bean through its descriptor. With no launcher chosen
        // the value is null, and the executable path must be filled in. With a launcher chosen,
        // the executable path is not checked at all.
        if (this.getPropertyValue(this.findPropertyDescriptor(PROPERTY_LAUNCHER_ID), bean) == null) {
            this.checkNotEmpty(PROPERTY_EXECUTABLE_PATH, bean);
        } else {
            // The value is already non-null here, and checkNotEmpty applies its own emptiness rule
            // to it.
            this.checkNotEmpty(PROPERTY_LAUNCHER_ID, bean);
        }
        // The rule name is required in both branches, whichever target was chosen.
        this.checkNotEmpty(PROPERTY_RULE_NAME, bean);
    }
}
