#!/usr/bin/env python3
"""Android resource pipeline for a Maven build with Debian's aapt (v1) -- no Gradle, no Android SDK.

  android-res.py classes AAR_DIR OUT_CLASSES
      unpack classes.jar (+ libs/*.jar) of every *.aar in AAR_DIR into OUT_CLASSES

  android-res.py link --aars AAR_DIR --manifest M --res RES --assets ASSETS --out TARGET_SUBDIR
                      --gen GEN_SRC --test-config TEST_CLASSES [--framework APK] [--api 29]
      1. unpacks res/, assets/, AndroidManifest.xml and R.txt of every AAR,
      2. rewrites the app's and the libraries' res/ into forms aapt v1 accepts (class Fixer),
      3. merges the libraries' manifests into the app's (providers, meta-data, permissions),
      4. runs aapt package once: the app's R.java into GEN_SRC, R.txt, and the resources apk (-F)
         with the merged manifest and merged assets,
      5. adds R.navigation (aapt v1 has no 'navigation' resource type: graphs are linked as xml) and
         writes a small R.java per library package from the AAR's own R.txt (values from the app's R.txt),
      6. writes com/android/tools/test_config.properties into TEST_CLASSES for Robolectric.

Library order for -S (first wins on duplicates; it also fixes the resource IDs) is the order of --order FILE
(artifactIds one a line, dependents first, as tools/aar-resolve.py --order-out writes it), else alphabetical.
"""
import argparse, io, os, re, shutil, subprocess, sys, zipfile

ANDROID_NS = 'http://schemas.android.com/apk/res/android'


# ---------------------------------------------------------------- classes
def cmd_classes(a):
    os.makedirs(a.out, exist_ok=True)
    skip = re.compile(r'^(META-INF/MANIFEST\.MF|META-INF/[^/]+\.(SF|RSA|DSA)|(META-INF/versions/\d+/)?module-info\.class)$')
    n = 0
    for f in sorted(os.listdir(a.aars)):
        if not f.endswith('.aar'):
            continue
        with zipfile.ZipFile(os.path.join(a.aars, f)) as aar:
            for name in aar.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                        for e in jar.infolist():
                            if e.is_dir() or skip.match(e.filename):
                                continue
                            if e.filename.startswith('META-INF/') and e.filename.endswith('.kotlin_module'):
                                # several AARs ship the same module name: keep each, or Kotlin loses their functions
                                e.filename = 'META-INF/' + f[:-4] + '__' + e.filename[len('META-INF/'):]
                            jar.extract(e, a.out)
                            n += 1
    print(f'android-res classes: {n} files from AARs into {a.out}')


# ---------------------------------------------------------------- helpers
def framework_public(apk):
    """Public resource names of the framework apk aapt links against: {'attr': {...}, 'style': {...}, ...}."""
    out = subprocess.run(['aapt', 'dump', 'resources', apk], capture_output=True, text=True).stdout
    pub = {}
    for m in re.finditer(r'spec resource 0x01\w+ android:(\w+)/([\w.]+): flags=0x40000000', out):
        pub.setdefault(m.group(1), set()).add(m.group(2))
    return pub


QUAL_V = re.compile(r'-v(\d+)$')


def too_new(dirname, api):
    m = QUAL_V.search(dirname)
    return bool(m) and int(m.group(1)) > api


def xml_files(res):
    for d in sorted(os.listdir(res)):
        p = os.path.join(res, d)
        if os.path.isdir(p):
            for f in sorted(os.listdir(p)):
                if f.endswith('.xml'):
                    yield d, f, os.path.join(p, f)


class Fixer:
    """Rewrites resource files that aapt2-era libraries ship into what aapt v1 (API 29 framework) accepts."""

    def __init__(self, api, fw):
        self.api, self.fw, self.macros, self.log, self.nav_names = api, fw, {}, {}, []
        self.attr_formats = {}

    def note(self, what, n=1):
        self.log[what] = self.log.get(what, 0) + n

    def collect_macros(self, res):
        for d, f, p in xml_files(res):
            if d.startswith('values'):
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(p, encoding='utf-8').read(), re.S):
                    self.macros[m.group(1)] = m.group(2).strip()

    def collect_attrs(self, res):
        for d, f, p in xml_files(res):
            if d.startswith('values'):
                for m in re.finditer(r'<attr\b[^>]*>', open(p, encoding='utf-8').read()):
                    name, fmt = re.search(r'name="([^"]+)"', m.group(0)), re.search(r'format="([^"]+)"', m.group(0))
                    if name and fmt and ':' not in name.group(1):
                        self.attr_formats.setdefault(name.group(1), set()).update(fmt.group(1).split('|'))

    def expand_macros(self, text):
        for _ in range(10):
            new = re.sub(r'@macro/([\w.]+)', lambda m: self.macros.get(m.group(1), m.group(0)), text)
            if new == text:
                break
            text = new
        return text

    def unknown_attr(self, name):
        return name not in self.fw.get('attr', ())

    def fix_values(self, text):
        n0 = len(text)
        # <macro> is aapt2-only: drop the definitions (references were expanded before)
        text, k = re.subn(r'\s*<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
        self.note('macro definitions removed', k)
        # <id name="x"/> is aapt2 shorthand for <item type="id" name="x"/>
        text, k = re.subn(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text, k2 = re.subn(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
        self.note('<id> tags rewritten', k + k2)
        # <dimen name="x">30%</dimen>: aapt v1 allows a fraction only as <item type="dimen">
        text, k = re.subn(r'<dimen name="([^"]+)">([^<]*%p?)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
        self.note('fraction <dimen> rewritten as <item type="dimen">', k)
        # <font name="x">@font/y</font> (aapt2 shorthand) is <item type="font" name="x">@font/y</item>
        text, k = re.subn(r'<font name="([^"]+)">([^<]*)</font>', r'<item type="font" name="\1">\2</item>', text)
        self.note('<font> values rewritten', k)
        # one attr declared by two libraries with other formats: aapt v1 wants one format, so give each the union
        def unite(m):
            name, fmt = re.search(r'name="([^"]+)"', m.group(0)), re.search(r'format="([^"]+)"', m.group(0))
            if not (name and fmt) or ':' in name.group(1):
                return m.group(0)
            union = self.attr_formats.get(name.group(1), set())
            if union <= set(fmt.group(1).split('|')):
                return m.group(0)
            self.note('attr formats united')
            return m.group(0).replace(fmt.group(0), 'format="%s"' % '|'.join(sorted(union)))
        text = re.sub(r'<attr\b[^>]*>', unite, text)
        # framework attributes newer than the framework apk (e.g. android:lStar in core's ColorStateListItem)
        def drop_attr(m):
            if self.unknown_attr(m.group(2)):
                self.note(f'android:{m.group(2)} dropped')
                return ''
            return m.group(0)
        text = re.sub(r'\s*<attr name="(android:)(\w+)"\s*/>', drop_attr, text)
        text = re.sub(r'\s*<item name="(android:)(\w+)">[^<]*</item>', drop_attr, text)
        # <attr format="dimension" name="android:translationX"/>: aapt v1 takes a format on a framework attr as a redefinition
        def strip_format(m):
            self.note('format= on android: attrs dropped')
            return re.sub(r'\s+format="[^"]*"', '', m.group(0))
        text = re.sub(r'<attr\b(?=[^>]*name="android:)(?=[^>]*format=)[^>]*/>', strip_format, text)
        # duplicate <attr name="android:x"/> inside one declare-styleable (aapt2 tolerates them, aapt v1 does not)
        def dedupe(m):
            seen, out = set(), []
            for line in m.group(0).split('\n'):
                a = re.search(r'<attr name="([^"]+)"\s*/>', line)
                if a and a.group(1) in seen:
                    self.note('duplicate styleable attrs dropped')
                    continue
                if a:
                    seen.add(a.group(1))
                out.append(line)
            return '\n'.join(out)
        text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)
        return text

    def fix_xml_file(self, path, dirname, fname, outdir):
        """Layouts, drawables, colors, xml...: expand macros, @id/ -> @+id/, drop unknown android:* attributes.
        (<aapt:attr> inline resources need nothing: Debian's aapt 10 compiles them.)"""
        text = open(path, encoding='utf-8').read()
        text = self.expand_macros(text)
        # aapt v1 resolves @id/x only if x was created before (aapt2 collects ids first): '@+id/x' creates it
        text, k = re.subn(r'="@id/', '="@+id/', text)
        self.note('@id/ references made @+id/', k)
        # unknown framework attributes on elements
        def drop(m):
            if self.unknown_attr(m.group(1)):
                self.note(f'android:{m.group(1)}= dropped')
                return ''
            return m.group(0)
        text = re.sub(r'\s+android:(\w+)="[^"]*"', drop, text)
        return text

    def fix_res(self, src, dst, app=False):
        """Copy res dir src to dst, fixed. For the app: navigation/ becomes xml/ (aapt v1 knows no 'navigation')."""
        nav = self.nav_names
        if os.path.exists(dst):
            shutil.rmtree(dst)
        os.makedirs(dst)
        for d in sorted(os.listdir(src)):
            sp = os.path.join(src, d)
            if not os.path.isdir(sp):
                continue
            if too_new(d, self.api):
                self.note(f'dropped folders -v{self.api + 1}+ ({"app" if app else "libs"})')
                continue
            outd = d
            if d == 'navigation' or d.startswith('navigation-'):
                outd = 'xml' + d[len('navigation'):]
            os.makedirs(os.path.join(dst, outd), exist_ok=True)
            for f in sorted(os.listdir(sp)):
                fp = os.path.join(sp, f)
                op = os.path.join(dst, outd, f)
                if os.path.exists(op):
                    sys.exit(f'android-res: {op} exists twice (navigation/{f} and xml/{f}?)')
                if outd != d:
                    nav.append(os.path.splitext(f)[0])
                if not f.endswith('.xml'):
                    shutil.copyfile(fp, op)
                    continue
                if d.startswith('values'):
                    text = self.fix_values(self.expand_macros(open(fp, encoding='utf-8').read()))
                else:
                    text = self.fix_xml_file(fp, d, f, dst)
                text = text.replace('@navigation/', '@xml/')
                with open(op, 'w', encoding='utf-8') as fh:
                    fh.write(text)
        return nav


TOOLS_NS = 'http://schemas.android.com/tools'


def merge_manifests(app_manifest, lib_manifests, out_path):
    """A small manifest merger: the libraries' permissions and application components (providers such as
    androidx.startup's InitializationProvider with its meta-data, receivers, services, activities) are added to
    the app's manifest; the same android:name is merged (meta-data united); tools:node="remove" in the app's
    manifest is honoured; ${applicationId} becomes the app package."""
    import xml.dom.minidom as minidom
    app = minidom.parse(app_manifest)
    root = app.documentElement
    pkg = root.getAttribute('package')
    appl = root.getElementsByTagName('application')[0]
    name = lambda e: e.getAttribute('android:name')
    def full(n):
        return pkg + n if n.startswith('.') else n
    def elements(parent, tags):
        return [c for c in parent.childNodes if c.nodeType == c.ELEMENT_NODE and c.tagName in tags]
    comp_tags = ('provider', 'receiver', 'service', 'activity', 'activity-alias')
    perm_tags = ('uses-permission', 'permission', 'uses-feature', 'queries')
    have = {(e.tagName, full(name(e))): e for e in elements(appl, comp_tags)}
    have_perm = {(e.tagName, name(e)) for e in elements(root, perm_tags)}
    removed = {k for k, e in have.items() if e.getAttribute('tools:node') == 'remove'}
    added = 0
    for lm in lib_manifests:
        lib = minidom.parse(lm).documentElement
        lpkg = lib.getAttribute('package')
        for e in elements(lib, perm_tags):
            k = (e.tagName, name(e).replace('${applicationId}', pkg))
            if k not in have_perm and e.tagName != 'queries':
                have_perm.add(k)
                n = app.importNode(e, True)
                n.setAttribute('android:name', k[1])
                root.insertBefore(n, appl)
        for la in lib.getElementsByTagName('application'):
            for e in elements(la, comp_tags):
                n = name(e)
                n = lpkg + n if n.startswith('.') else n
                k = (e.tagName, n)
                if k in removed:
                    continue
                if k in have:   # merge children (meta-data, intent-filter) by name
                    tgt = have[k]
                    gone = {name(m) for m in elements(tgt, ('meta-data',)) if m.getAttribute('tools:node') == 'remove'}
                    present = {name(m) for m in elements(tgt, ('meta-data',))}
                    for m in elements(e, ('meta-data',)):
                        if name(m) not in present and name(m) not in gone:
                            tgt.appendChild(app.importNode(m, True))
                    continue
                node = app.importNode(e, True)
                node.setAttribute('android:name', n)
                for el in [node] + node.getElementsByTagName('*'):
                    for an, av in list(el.attributes.items()):
                        if '${applicationId}' in av:
                            el.setAttribute(an, av.replace('${applicationId}', pkg))
                appl.appendChild(node)
                have[k] = node
                added += 1
    # aapt v1 knows nothing of tools:*: drop the removed nodes and the namespace
    for k in removed:
        appl.removeChild(have[k])
    for e in root.getElementsByTagName('*'):
        for a in [a for a in e.attributes.keys() if a.startswith('tools:')]:
            e.removeAttribute(a)
    with open(out_path, 'w', encoding='utf-8') as fh:
        fh.write(app.toxml())
    return added


def manifest_package(path):
    m = re.search(r'<manifest[^>]*\spackage="([^"]+)"', open(path, encoding='utf-8').read(), re.S)
    return m.group(1) if m else None


def add_navigation_class(gen, packages, nav_names):
    """aapt v1 links navigation graphs as xml: give every R an R.navigation with the same ids."""
    if not nav_names:
        return
    for pkg in packages:
        p = os.path.join(gen, *pkg.split('.'), 'R.java')
        text = open(p, encoding='utf-8').read()
        m = re.search(r'public static final class xml \{(.*?)\n    \}', text, re.S)
        fields = [l for l in m.group(1).split('\n') if re.search(r'int (\w+)=', l) and re.search(r'int (\w+)=', l).group(1) in nav_names]
        cls = '    public static final class navigation {' + '\n'.join([''] + fields) + '\n    }\n'
        text = text.replace('public final class R {\n', 'public final class R {\n' + cls, 1)
        with open(p, 'w', encoding='utf-8') as fh:
            fh.write(text)


def read_rtxt(path):
    out = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return out


def write_library_r(gen, app_rtxt, libs, fx):
    """Per library: an R with the symbols of the AAR's own R.txt, valued from the app's final R.txt."""
    final = read_rtxt(app_rtxt)
    for (t, n), v in list(final.items()):
        if t == 'xml' and n in fx.nav_names:
            final[('navigation', n)] = v
    missing = {}
    for pkg, rtxt in libs:
        classes = {}
        for (t, n), (jt, _) in read_rtxt(rtxt).items():
            v = final.get((t, n))
            if v is None and t == 'styleable':
                # a styleable entry for a framework attr dropped as too new: alias it to its twin in the
                # library's namespace (ColorStateListItem_android_lStar -> ColorStateListItem_lStar)
                twin = final.get((t, n.replace('_android_', '_', 1)))
                if '_android_' in n and twin:
                    v = twin
            if v is None:
                missing[f'{t}/{n}'] = pkg
                continue
            classes.setdefault(t, []).append((v[0], n, v[1]))
        p = os.path.join(gen, *pkg.split('.'))
        os.makedirs(p, exist_ok=True)
        with open(os.path.join(p, 'R.java'), 'w', encoding='utf-8') as fh:
            fh.write(f'/* generated by android-res.py from the AAR R.txt */\npackage {pkg};\n\npublic final class R {{\n')
            for t in sorted(classes):
                fh.write(f'    public static final class {t} {{\n')
                for jt, n, v in classes[t]:
                    if jt == 'int[]':
                        fh.write(f'        public static final int[] {n} = {v};\n')
                    else:
                        fh.write(f'        public static final int {n} = {v};\n')
                fh.write('    }\n')
            fh.write('}\n')
    if missing:
        listing = os.path.join(os.path.dirname(app_rtxt), 'missing-symbols.txt')
        with open(listing, 'w') as fh:
            for k, pkg in sorted(missing.items()):
                fh.write(f'{pkg}.R {k}\n')
        print(f'android-res: warning: {len(missing)} symbols of library R.txt files are not in the linked '
              f'resources (stale entries, or only in dropped -v30+ folders): see {listing}')


def cmd_link(a):
    out = os.path.abspath(a.out)
    aars_out = os.path.join(out, 'aar')
    fixed = os.path.join(out, 'res')
    assets = os.path.join(out, 'assets')
    for d in (aars_out, fixed, assets):
        if os.path.exists(d):
            shutil.rmtree(d)
        os.makedirs(d)
    # 1. unpack the AARs' res/, assets/, AndroidManifest.xml
    names = sorted(f[:-4] for f in os.listdir(a.aars) if f.endswith('.aar'))
    order_file = a.order or os.path.join(a.aars, 'order.txt')
    if os.path.exists(order_file):
        rank = {l.strip(): i for i, l in enumerate(open(order_file)) if l.strip()}
        names.sort(key=lambda n: rank.get(re.sub(r'-\d[\w.\-]*$', '', n), 10**6))
    libs = []
    for n in names:
        d = os.path.join(aars_out, n)
        with zipfile.ZipFile(os.path.join(a.aars, n + '.aar')) as z:
            for e in z.namelist():
                if e.startswith(('res/', 'assets/')) or e in ('AndroidManifest.xml', 'R.txt'):
                    z.extract(e, d)
        res = os.path.join(d, 'res')
        has_res = os.path.isdir(res) and any(files for _, _, files in os.walk(res))
        libs.append((n, d, has_res))
        if os.path.isdir(os.path.join(d, 'assets')):
            shutil.copytree(os.path.join(d, 'assets'), assets, dirs_exist_ok=True)
    if a.assets and os.path.isdir(a.assets):
        shutil.copytree(a.assets, assets, dirs_exist_ok=True)   # app assets win
    # 2. fix the res
    fx = Fixer(a.api, framework_public(a.framework))
    for n, d, has in libs:
        if has:
            fx.collect_macros(os.path.join(d, 'res'))
            fx.collect_attrs(os.path.join(d, 'res'))
    fx.collect_macros(a.res)
    fx.collect_attrs(a.res)
    nav = fx.fix_res(a.res, os.path.join(fixed, '_app'), app=True)
    s_args, pkgs, lib_rtxt = ['-S', os.path.join(fixed, '_app')], [], []
    app_pkg = manifest_package(a.manifest)
    for n, d, has in libs:
        pkg = manifest_package(os.path.join(d, 'AndroidManifest.xml'))
        if not has or not pkg:
            continue
        fx.fix_res(os.path.join(d, 'res'), os.path.join(fixed, n))
        s_args += ['-S', os.path.join(fixed, n)]
        if pkg != app_pkg and pkg not in pkgs:
            pkgs.append(pkg)
            if os.path.exists(os.path.join(d, 'R.txt')):
                lib_rtxt.append((pkg, os.path.join(d, 'R.txt')))
    for k, v in sorted(fx.log.items()):
        print(f'android-res fix: {k}: {v}')
    # merged manifest (libraries' providers etc.) for aapt -M and for Robolectric
    manifest = os.path.abspath(a.manifest)
    if not a.no_merge_manifest:
        manifest = os.path.join(out, 'AndroidManifest.xml')
        k = merge_manifests(a.manifest, [os.path.join(d, 'AndroidManifest.xml') for n, d, h in libs
                                         if os.path.exists(os.path.join(d, 'AndroidManifest.xml'))], manifest)
        print(f'android-res: merged manifest {manifest} ({k} library components added)')
    # 3. aapt package
    if os.path.exists(a.gen):
        shutil.rmtree(a.gen)
    os.makedirs(a.gen)
    apk = os.path.join(out, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', a.framework, '-J', a.gen, '-F', apk, '-A', assets,
           '--output-text-symbols', out] + s_args
    if a.extra_packages and pkgs:   # full R copies for every library: slow to compile (~2.5 MB each)
        cmd += ['--extra-packages', ':'.join(pkgs)]
    with open(os.path.join(out, 'aapt-command.txt'), 'w') as fh:
        fh.write(' '.join(cmd) + '\n')
    r = subprocess.run(cmd, capture_output=True, text=True)
    sys.stdout.write(r.stdout)
    sys.stderr.write(r.stderr)
    if r.returncode != 0:
        sys.exit(f'android-res: aapt failed ({r.returncode}); command in {out}/aapt-command.txt')
    # 4. R.navigation, and small R classes for the libraries from their own R.txt
    add_navigation_class(a.gen, [app_pkg], set(nav))
    if not a.extra_packages:
        write_library_r(a.gen, os.path.join(out, 'R.txt'), lib_rtxt, fx)
    # 5. Robolectric's test_config.properties (binary resources mode)
    tc = os.path.join(a.test_config, 'com', 'android', 'tools')
    os.makedirs(tc, exist_ok=True)
    with open(os.path.join(tc, 'test_config.properties'), 'w') as fh:
        fh.write(f'android_resource_apk={apk}\n'
                 f'android_merged_manifest={manifest}\n'
                 f'android_merged_assets={assets}\n'
                 f'android_custom_package={app_pkg}\n')
    print(f'android-res link: {apk}, R for {1 + len(pkgs)} packages in {a.gen}')


def main():
    p = argparse.ArgumentParser()
    sub = p.add_subparsers(dest='cmd', required=True)
    c = sub.add_parser('classes')
    c.add_argument('aars'); c.add_argument('out')
    l = sub.add_parser('link')
    l.add_argument('--aars', required=True)
    l.add_argument('--manifest', required=True)
    l.add_argument('--res', required=True)
    l.add_argument('--assets')
    l.add_argument('--out', required=True)
    l.add_argument('--gen', required=True)
    l.add_argument('--test-config', required=True)
    l.add_argument('--framework', default='/usr/share/android-framework-res/framework-res.apk')
    l.add_argument('--api', type=int, default=29)
    l.add_argument('--no-merge-manifest', action='store_true', help="use the app's manifest as it is")
    l.add_argument('--order', help='artifactIds, one a line, dependents first: the -S priority order')
    l.add_argument('--extra-packages', action='store_true', help='full R for each library via aapt --extra-packages')
    a = p.parse_args()
    {'classes': cmd_classes, 'link': cmd_link}[a.cmd](a)


if __name__ == '__main__':
    main()
