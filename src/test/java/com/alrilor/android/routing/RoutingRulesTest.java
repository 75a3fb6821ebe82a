/*
 * Runs under Robolectric and drives real screens, the VPN service and the rule store instead of
 * calling validators directly. The first test subscribes the test instance to the default
 * EventBus, so each VPNAddRuleEvent raised by an accepted submission lands in `added`, and the
 * assertions after the finally block read only that list. The removal test feeds several sync
 * events to one service and then reads the custom_rules.txt it leaves in the application's
 * executable directory. The update test relies on RuleDataSource being a singleton whose rows
 * persist between its calls.
 */
package com.alrilor.android.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.home.CustomIpRuleSettingActivity;
import com.alrilor.android.activity.home.DomainRuleSettingActivity;
import com.alrilor.android.dto.RuleDisplayDto;
import com.alrilor.android.fragment.home.CustomIpRuleSettingFragment;
import com.alrilor.android.fragment.home.DomainRuleSettingFragment;
import com.alrilor.android.loader.event.VPNAddRuleEvent;
import com.alrilor.android.model.DnsResolvType;
import com.alrilor.android.model.RouterDomainRule;
import com.alrilor.android.model.RouterIPRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.model.RuleType;
import com.alrilor.android.model.TargetType;
import com.alrilor.android.packet.event.IPCSyncDirtyDomainsEvent;
import com.alrilor.android.persistence.RuleDataSource;
import com.alrilor.android.service.MaikrVPNService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the routing jobs rest on: rule text checks, rule flags, rule matching, row updates. */
@RunWith(RobolectricTestRunner.class)
public class RoutingRulesTest {
    /**
     * Filled only while the first test is registered on the bus; JUnit builds a new instance per
     * test, so it starts empty each time.
     */
    private final List<RuleDisplayDto> added = new ArrayList<>();

    @Subscribe
    public void onAdd(VPNAddRuleEvent event) {
        com.alrilor.android.model.RuleDisplayDto rule = event.getRule();
        // Only name, type and target are copied, which are the three fields the final assertions
        // read, so the recorded value does not depend on the event's own object after delivery.
        RuleDisplayDto copy = new RuleDisplayDto();
        copy.setName(rule.getName());
        copy.setRule_type(rule.getRule_type());
        copy.setTarget(rule.getTarget());
        added.add(copy);
    }

    /**
     * Builds and sets up the activity, then returns the first attached fragment of the wanted
     * class; fails the test with an AssertionError when none is present.
     */
    private <F extends Fragment> F firstPage(Class<? extends FragmentActivity> screen, Class<F> page) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        // Runs work queued on the main looper, such as pending fragment transactions, before the
        // fragment list is read.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no page");
    }

    /**
     * Exactly one page is passed; the domain page wins when both are given. Returns the error
     * text, or null when the text is accepted.
     */
    private String submitted(String text, DomainRuleSettingFragment domains, CustomIpRuleSettingFragment ips) {
        String error = domains != null ? domains.submitText(text) : ips.submitText(text);
        // Lets anything the submission queued on the main looper run before the next assertion
        // looks at the result or at `added`.
        ShadowLooper.idleMainLooper();
        return error;
    }

    @Test
    public void domainAndIpTextIsCheckedBeforeTheRuleGoesOut() {
        // The default bus is shared by the whole process, so unregistering in finally keeps a
        // failed assertion from leaving this instance subscribed.
        EventBus.getDefault().register(this);
        try {
            DomainRuleSettingFragment domains = firstPage(DomainRuleSettingActivity.class, DomainRuleSettingFragment.class);
            String invalid = domains.getString(R.string.add_domain_name_error_invalid);
            // Whitespace only gets the blank message, not the invalid one.
            assertEquals(domains.getString(R.string.add_domain_name_error_blank), submitted(" ", domains, null));
            // A space, a leading hyphen, an empty label and a single label without a dot must each
            // be rejected.
            for (String bad : new String[]{"not a domain", "-bad.example", "a..b", "localhost"}) {
                assertEquals(bad, invalid, submitted(bad, domains, null));
            }
            // Mixed case is accepted here; the list check below expects it lower-cased.
            assertNull(submitted("Mail.Example.COM", domains, null));
            assertNull(submitted("co.uk", domains, null));

            CustomIpRuleSettingFragment ips = firstPage(CustomIpRuleSettingActivity.class, CustomIpRuleSettingFragment.class);
            String badIp = ips.getString(R.string.add_ip_rule_error_invalid);
            // Rejected cases: prefix above 32, an octet above 255, three octets, IPv6, a netmask
            // instead of a prefix, a wildcard and a host name.
            for (String bad : new String[]{"10.0.0.0/33", "300.1.1.1", "10.1.2", "::1", "10.0.0.0/255.0.0.0", "10.*.0.0", "example.com"}) {
                assertEquals(bad, badIp, submitted(bad, null, ips));
            }
            assertNull(submitted("10.0.0.0/8", null, ips));
            assertNull(submitted("192.168.1.7", null, ips));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Only the accepted ones went out, domains lower-cased as suffix rules, addresses as CIDR rules.
        assertEquals(Arrays.asList("mail.example.com", "co.uk", "10.0.0.0/8", "192.168.1.7"), names(added));
        // Index 0 is the domain mail.example.com.
        assertEquals(RuleType.DOMAIN_SUFFIX.getIndex(), added.get(0).getRule_type());
        assertEquals(RuleType.IP_CIDR.getIndex(), added.get(3).getRule_type());
        assertEquals(TargetType.PROXY.getIndex(), added.get(3).getTarget());
    }

    private static List<String> names(List<RuleDisplayDto> rules) {
        List<String> names = new ArrayList<>();
        for (RuleDisplayDto rule : rules) {
            names.add(rule.getName());
        }
        return names;
    }

    @Test
    public void ruleFlagsAreBitsAndEachModeHasItsDefault() {
        // Two domain flags combined with OR: both report set, while the bypass-GFW check on the
        // same value stays false.
        int all = RouterDomainRule.CUSTOM.getIndex() | RouterDomainRule.CHINA_DIRECT_RULE.getIndex();
        assertTrue(RouterDomainRule.hasCustomRule(all) && RouterDomainRule.hasChinaDirectRule(all));
        assertFalse(RouterDomainRule.hasBypassGfwRule(all));
        // An IP value holding only BYPASS_CHINA does not report the custom flag.
        assertFalse(RouterIPRule.hasCustomRule(RouterIPRule.BYPASS_CHINA.getIndex()));
        // Smart routing: Optimized has every flag, the China modes their preset, the others none.
        assertEquals(7, RouterDomainRule.getDefaultRuleValue(true, RouterMode.OPTIMIZED));
        assertEquals(4, RouterDomainRule.getDefaultRuleValue(true, RouterMode.PROXY_ALL_BUT_CHINA));
        assertEquals(0, RouterDomainRule.getDefaultRuleValue(true, RouterMode.GLOBAL_VPN));
        assertEquals(3, RouterIPRule.getDefaultRuleValue(true, RouterMode.OPTIMIZED));
        // With smart routing off and mode OFF the IP default is still non-zero, so the non-smart
        // branch has a default of its own.
        assertEquals(2, RouterIPRule.getDefaultRuleValue(false, RouterMode.OFF));
    }

    /**
     * Every rule built here is a DOMAIN_SUFFIX; only name, target and the deleted mark vary.
     */
    private static RuleDisplayDto rule(String name, int target, boolean deleted) {
        RuleDisplayDto rule = new RuleDisplayDto();
        rule.setName(name);
        rule.setRule_type(RuleType.DOMAIN_SUFFIX.getIndex());
        rule.setTarget(target);
        rule.set_deleted(deleted);
        return rule;
    }

    @Test
    public void aRemovalMatchesItsRuleByNameTypeAndTarget() throws Exception {
        MaikrVPNService service = Robolectric.buildService(MaikrVPNService.class).create().get();
        // One event object is reused; each setDomains replaces the whole list sent on the next
        // call.
        IPCSyncDirtyDomainsEvent sync = new IPCSyncDirtyDomainsEvent();
        sync.setDomains(Arrays.asList(rule("a.example", TargetType.PROXY.getIndex(), false),
                rule("b.example", TargetType.DIRECT.getIndex(), false)));
        service.handleSyncDirtyDomains(sync);
        // A removal of A.example for another target leaves it; the one for its own target takes it.
        sync.setDomains(Arrays.asList(rule("A.EXAMPLE", TargetType.REJECT.getIndex(), true)));
        // Differs from a.example in case and targets REJECT, so the PROXY rule must survive this
        // removal.
        service.handleSyncDirtyDomains(sync);
        sync.setDomains(Arrays.asList(rule("A.Example", TargetType.PROXY.getIndex(), true),
                rule("b.example", TargetType.DIRECT.getIndex(), false)));
        // The case-varied name with the matching target removes a.example; b.example is sent again
        // undeleted.
        service.handleSyncDirtyDomains(sync);
        File written = new File(AlriLorApplication.getCurrentApplication().getExecutableDirectory(), "custom_rules.txt");
        // Each line reads target, type and name separated by spaces; only b.example is left.
        assertEquals(Arrays.asList(TargetType.DIRECT.getIndex() + " " + RuleType.DOMAIN_SUFFIX.getIndex() + " b.example"),
                Files.readAllLines(written.toPath()));
    }

    /**
     * Every stored rule belongs to user "7" and starts dirty, so both show up in the dirty query.
     */
    private static RuleDto stored(String name) {
        RuleDto dto = new RuleDto();
        dto.setUser_id("7");
        dto.setName(name);
        dto.setDomain_rule(true);
        dto.setRule_type(RuleType.DOMAIN_SUFFIX);
        dto.setTarget(TargetType.PROXY);
        dto.setDns_resolv(DnsResolvType.FORCE_REMOTE_DNS);
        dto.set_dirty(true);
        return dto;
    }

    @Test
    public void anUpdateTouchesOnlyItsOwnRow() {
        RuleDataSource rules = RuleDataSource.getInstance();
        // Save returns the row id; the next line requires two distinct non-zero ids.
        long first = rules.save(stored("a.example"));
        long second = rules.save(stored("b.example"));
        assertTrue(first != second && first != 0 && second != 0);

        // Takes whichever dirty row the query returns first, so the test does not assume an order.
        RuleDto clean = rules.getAllDirtyDomainRules("7").get(0);
        clean.set_dirty(false);
        rules.update(clean);
        List<RuleDto> dirty = rules.getAllDirtyDomainRules("7");
        assertEquals(1, dirty.size());
        // True only when exactly one of the two names is a.example, meaning the row still dirty is
        // the other one.
        assertTrue(dirty.get(0).getName().equals("a.example") != clean.getName().equals("a.example"));
        // The update changed the flag without removing or duplicating a row.
        assertEquals(2, rules.getAllUserDomainRules("7").size());
    }
}
