// Android build step for plain Maven (no Android SDK, no Gradle). Run by gmavenplus-plugin:execute in the
// generate-sources phase (see pom.xml); bound variables: project, session, log. Output in target/android/.
//  1. Dependencies that carry a *:* exclusion get their transitive graph resolved here the way Gradle does it:
//     highest version wins, Gradle module metadata constraints apply (androidx groups stay aligned), jar or aar
//     taken from each POM's <packaging> (many POMs name AARs without <type>aar</type>), hard ranges like [1.7.1]
//     tolerated; versions in dependencyManagement (the Compose BOM) are forced. What Maven resolved itself in a
//     main scope stays Maven's.
//  2. Every AAR (also ones Maven resolved itself, e.g. Robolectric's androidx.test:monitor) is unpacked, and its
//     classes.jar (+ libs/*.jar) replaces the .aar on the compile, test and exec class paths.
//  3. Debian's aapt (v1, API 29 framework-res + framework-ext.apk for API 30-35 names) links src/main/res and the
//     res/ of every AAR (made aapt-v1-readable by sanitizeRes) into resources.ap_; R.jar (written with Groovy's
//     bundled ASM) holds R for the app package (all symbols) and each library package (the symbols of its R.txt).
//     Robolectric finds the .ap_ through com/android/tools/test_config.properties on the test class path.
import groovyjarjarasm.asm.ClassWriter
import groovyjarjarasm.asm.Opcodes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.model.Resource
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.VersionRangeRequest

def t0 = System.currentTimeMillis()
def prop = { String k, String d -> project.properties.getProperty(k) ?: session.userProperties.getProperty(k) ?: d }
File out = new File(project.build.directory, 'android')
File basedir = project.basedir
def system = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories

// ---------------------------------------------------------------- 1. Gradle-style resolution
def ga = { g, a -> "$g:$a".toString() }
def newer = { String x, String y -> x == null ? y : y == null ? x : (new ComparableVersion(y) > new ComparableVersion(x) ? y : x) }
def descCache = [:]
def descriptor = { String g, String a, String v ->
    descCache.computeIfAbsent("$g:$a:$v".toString()) {
        system.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(new AetherArtifact(g, a, 'pom', v), repos, null))
    }
}
// Gradle module metadata (.module, announced in the POM) carries dependencyConstraints that keep e.g. all of
// androidx.lifecycle on one version; POMs don't. They raise versions of modules already in the graph.
def localPom = { String g, String a, String v ->
    new File(rs.localRepository.basedir, rs.localRepositoryManager.getPathForLocalArtifact(new AetherArtifact(g, a, 'pom', v)))
}
def constraintCache = [:]
def constraints = { String g, String a, String v ->
    constraintCache.computeIfAbsent("$g:$a:$v".toString()) {
        File pom = localPom(g, a, v)
        if (!pom.exists() || !pom.text.contains('published-with-gradle-metadata')) return []
        try {
            File f = system.resolveArtifact(rs, new ArtifactRequest(new AetherArtifact(g, a, 'module', v), repos, null)).artifact.file
            def json = new groovy.json.JsonSlurper().parse(f)
            json.variants.collectMany { it.dependencyConstraints ?: [] }
                    .collect { c -> ["${c.group}:${c.module}".toString(), c.version?.strictly ?: c.version?.requires] }
                    .findAll { it[1] && !(it[1] ==~ /.*[\[\(,].*/) }.unique()
        } catch (Exception e) { [] }
    }
}
def rangeCache = [:]
def exactVersion = { String g, String a, String v ->
    if (!(v ==~ /^[\[\(].*/)) return v
    def hard = v =~ /^\[([^,\]]+)\]$/
    if (hard) return hard[0][1]
    rangeCache.computeIfAbsent("$g:$a:$v".toString()) {
        def r = system.resolveVersionRange(rs, new VersionRangeRequest(new AetherArtifact(g, a, 'pom', v), repos, null))
        if (r.highestVersion == null) throw new IllegalStateException("no version of $g:$a in $v")
        r.highestVersion.toString()
    }
}
def excluded = { List excl, String g, String a ->
    excl.any { e -> (e.groupId == '*' || e.groupId == g) && (e.artifactId == '*' || e.artifactId == a) }
}
def isWildcard = { e -> e.groupId == '*' && e.artifactId == '*' }

def roots = project.dependencies.findAll { d -> d.exclusions.any(isWildcard) }
def rootGAs = roots.collect { ga(it.groupId, it.artifactId) } as Set
def forced = [:]
project.dependencyManagement?.dependencies?.each { forced[ga(it.groupId, it.artifactId)] = it.version }
def mavenArtifacts = [:]   // what Maven resolved itself, by groupId:artifactId
// Maven resets project.artifacts before every mojo (from the resolved set, filtered by the mojo's scope), so the
// changed set is handed back with setResolvedArtifacts() at the end; this mojo resolves scope test, i.e. everything.
Set<org.apache.maven.artifact.Artifact> all = new LinkedHashSet(project.artifacts)
all.each { mavenArtifacts[ga(it.groupId, it.artifactId)] = it }
// Maven owns what it resolved in a main scope (and that artifact's own dependencies)
def owned = { String k -> !rootGAs.contains(k) && mavenArtifacts[k] != null && mavenArtifacts[k].scope != 'test' }

def selected = [:]
def graph = null
for (int round = 0; round < 20; round++) {
    def want = [:], order = [], scopeOf = [:], declaredAar = [] as Set
    def queue = new ArrayDeque()
    roots.each { d ->
        def k = ga(d.groupId, d.artifactId)
        want[k] = newer(want[k], d.version)
        if (d.type == 'aar') declaredAar << k
        queue << [d.groupId, d.artifactId, d.version, d.exclusions.findAll { !isWildcard(it) }, d.scope == 'test' ? 'test' : 'compile']
    }
    while (queue) {
        def (g, a, v, excl, scope) = queue.poll()
        def k = ga(g, a)
        if (scopeOf[k] == 'compile' || scopeOf[k] == scope) continue
        if (!scopeOf.containsKey(k)) order << k
        scopeOf[k] = scope
        if (owned(k)) continue
        def ver = forced[k] ?: selected[k] ?: v
        descriptor(g, a, ver).dependencies.each { dep ->
            if (dep.optional || !(dep.scope in ['compile', 'runtime', ''])) return
            def da = dep.artifact
            if (excluded(excl, da.groupId, da.artifactId)) return
            def dk = ga(da.groupId, da.artifactId)
            def dv = exactVersion(da.groupId, da.artifactId, da.version)
            want[dk] = newer(want[dk], dv)
            if (da.extension == 'aar') declaredAar << dk
            queue << [da.groupId, da.artifactId, dv, excl + dep.exclusions, scope]
        }
        constraints(g, a, ver).each { c -> want[c[0]] = newer(want[c[0]], c[1]) }
    }
    def next = [:]
    order.each { k -> next[k] = forced[k] ?: want[k] }
    graph = [order: order, scopeOf: scopeOf, declaredAar: declaredAar]
    if (next == selected) break
    selected = next
}

// packaging from the POM decides jar vs aar (many POMs name AAR dependencies without <type>aar</type>)
def packaging = { String g, String a, String v ->
    def pom = localPom(g, a, v)
    def m = pom.exists() ? (pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/) : null
    m ? m[0][1] : 'jar'
}
def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.extension = 'aar'; aarHandler.language = 'java'; aarHandler.addedToClasspath = true
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

def added = 0
graph.order.each { String k ->
    if (owned(k)) {
        def mine = selected[k], theirs = mavenArtifacts[k].version
        if (newer(theirs, mine) != theirs) log.warn("android: $k $theirs is resolved by Maven, the AAR graph asks for $mine (pin it in dependencyManagement)")
        return
    }
    def (g, a) = k.split(':')
    def v = selected[k]
    def pk = packaging(g, a, v)
    if (pk == 'pom') return
    def ext = (pk == 'aar' || graph.declaredAar.contains(k)) ? 'aar' : 'jar'
    def scope = graph.scopeOf[k]
    def existing = mavenArtifacts[k]
    if (existing != null) {          // a root, or something Maven resolved only for tests
        if (newer(existing.version, v) == existing.version && existing.type == ext) {
            if (scope == 'compile') existing.scope = existing.scope == 'test' ? 'compile' : existing.scope
            return
        }
        all.remove(existing)
    }
    File f
    try {
        f = system.resolveArtifact(rs, new ArtifactRequest(new AetherArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (Exception e) {
        if (ext == 'jar') { log.warn("android: skipping $k:$v (${e.message.readLines()[0]})"); return }
        throw e
    }
    // KMP "root" jars hold only Kotlin metadata (commonMain/...): the POM leads on to the -jvm/-android artifact
    if (ext == 'jar' && !new ZipFile(f).withCloseable { z -> z.entries().any { it.name.endsWith('.class') } }) return
    def art = new MavenArtifact(g, a, v, scope, ext, null, ext == 'aar' ? aarHandler : jarHandler)
    art.file = f
    art.resolved = true
    all.add(art)
    added++
}

// ---------------------------------------------------------------- 2. AARs -> classes.jar on the class path
// aapt v1 (Android 10) is stricter than the aapt2 that built today's AARs: rewrite what it can't read.
def sanitizeValues = { File f ->
    def s = f.getText('UTF-8'), o = s
    s = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')               // <id name=".."/>
    s = s.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
    s = s.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/, '<item type="dimen" name="$1" format="fraction">$2</item>')
    s = s.replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:[^"]+")/, '$1$2')      // format on android: attrs
    s = s.replaceAll(/(<attr\b[^>]*\bname="android:[^"]+"[^>]*?)\s+format="[^"]*"/, '$1')
    s = s.replaceAll(/(?s)<declare-styleable\b.*?<\/declare-styleable>/) { String block ->   // duplicate attrs
        def seen = [] as Set
        block.replaceAll(/<attr\b[^>]*\bname="([^"]+)"[^>]*\/>/) { m0, n -> seen.add(n) ? m0 : "" }
    }
    if (s != o) f.setText(s, 'UTF-8')
}
def sanitizeRes = { File res ->
    def xmls = []
    res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
    def values = xmls.findAll { it.parentFile.name.startsWith('values') }
    values.each { sanitizeValues(it) }
    // <macro> (aapt2 only): expand @macro/name references and drop the definitions
    def macros = [:]
    values.each { f ->
        def s = f.getText('UTF-8')
        if (!s.contains('<macro')) return
        s.findAll(/(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/) { m0, n, v -> macros[n] = v.trim() }
        f.setText(s.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, ''), 'UTF-8')
    }
    // aapt v1 only knows ids declared before use: declare them where they are referenced
    xmls.findAll { !it.parentFile.name.startsWith('values') }.each { f ->
        def s = f.getText('UTF-8')
        if (s.contains('"@id/')) f.setText(s.replace('"@id/', '"@+id/'), 'UTF-8')
    }
    if (macros) {
        def expand
        expand = { String v -> v.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { m0, n -> macros.containsKey(n) ? expand(macros[n]) : m0 } }
        xmls.each { f ->
            def s = f.getText('UTF-8')
            if (s.contains('@macro/')) f.setText(expand(s), 'UTF-8')
        }
    }
}
def explode = { File aar, File dir ->
    def stamp = new File(dir, '.unpacked')
    if (stamp.exists() && stamp.lastModified() >= aar.lastModified()) return
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(aar).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            def n = e.name
            if (n in ['classes.jar', 'AndroidManifest.xml', 'R.txt'] || n.startsWith('res/') || n.startsWith('assets/')
                    || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                def f = new File(dir, n)
                if (!f.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return   // kept inside dir
                f.parentFile.mkdirs()
                z.getInputStream(e).withCloseable { i -> f.withOutputStream { o -> o << i } }
            }
        }
    }
    if (new File(dir, 'res').isDirectory()) sanitizeRes(new File(dir, 'res'))
    stamp.text = aar.path
}
def libs = []   // [artifact, dir] in graph order, for resources
def extraJars = []
all.findAll { it.type == 'aar' || it.file?.name?.endsWith('.aar') }.each { art ->
    File dir = new File(out, "aar/${art.groupId}/${art.artifactId}-${art.version}")
    explode(art.file, dir)
    File classes = new File(dir, 'classes.jar')
    if (classes.exists()) { art.artifactHandler = aarHandler; art.file = classes }   // else: no classes, stays off the class path
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def x = new MavenArtifact(art.groupId, art.artifactId, art.version, art.scope, 'jar', 'libs-' + j.name - '.jar', jarHandler)
        x.file = j; x.resolved = true
        extraJars << x
    }
    libs << [art, dir]
}
all.addAll(extraJars)

// ---------------------------------------------------------------- 3. resources with aapt v1
def writeRJar = { File jarFile, Map perPackage, Map symbols ->
    int PSF = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL
    def push = { mv, int v ->
        if (v >= -1 && v <= 5) mv.visitInsn(Opcodes.ICONST_0 + v)
        else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) mv.visitIntInsn(Opcodes.BIPUSH, v)
        else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) mv.visitIntInsn(Opcodes.SIPUSH, v)
        else mv.visitLdcInsn(v)
    }
    def parse = { String v -> (int) Long.decode(v.trim()) }
    new JarOutputStream(new FileOutputStream(jarFile)).withCloseable { jar ->
        perPackage.each { String pkg, List keys ->
            String outer = pkg.replace('.', '/') + '/R'
            def byType = keys.groupBy { it.split(' ')[0] }
            def cw = new ClassWriter(0)
            cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, outer, null, 'java/lang/Object', null)
            byType.keySet().each { t -> cw.visitInnerClass("$outer\$$t", outer, t, PSF) }
            cw.visitEnd()
            jar.putNextEntry(new JarEntry(outer + '.class')); jar.write(cw.toByteArray()); jar.closeEntry()
            byType.each { String type, List names ->
                String inner = "$outer\$$type"
                def c = new ClassWriter(ClassWriter.COMPUTE_MAXS)
                c.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, inner, null, 'java/lang/Object', null)
                c.visitInnerClass(inner, outer, type, PSF)
                def arrays = []
                names.each { String key ->
                    def (kind, value) = symbols[key]
                    String name = key.split(' ')[1]
                    if (kind == 'int') c.visitField(PSF, name, 'I', null, parse(value)).visitEnd()
                    else { c.visitField(PSF, name, '[I', null, null).visitEnd(); arrays << [name, value.replaceAll(/[{}\s]/, '').split(',').findAll { it }.collect { parse(it) }] }
                }
                if (arrays) {   // int[] initialisers, split over helper methods to stay below 64 KB of code each
                    def chunks = [[]]; int size = 0
                    arrays.each { a -> int cost = 12 + 8 * a[1].size(); if (size + cost > 60000 && chunks[-1]) { chunks << []; size = 0 }; chunks[-1] << a; size += cost }
                    chunks.eachWithIndex { chunk, i ->
                        def mv = c.visitMethod(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC, "init$i", '()V', null, null)
                        mv.visitCode()
                        chunk.each { a ->
                            push(mv, a[1].size()); mv.visitIntInsn(Opcodes.NEWARRAY, Opcodes.T_INT)
                            a[1].eachWithIndex { int v, int j -> mv.visitInsn(Opcodes.DUP); push(mv, j); push(mv, v); mv.visitInsn(Opcodes.IASTORE) }
                            mv.visitFieldInsn(Opcodes.PUTSTATIC, inner, a[0], '[I')
                        }
                        mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0, 0); mv.visitEnd()
                    }
                    def mv = c.visitMethod(Opcodes.ACC_STATIC, '<clinit>', '()V', null, null)
                    mv.visitCode()
                    chunks.eachWithIndex { chunk, i -> mv.visitMethodInsn(Opcodes.INVOKESTATIC, inner, "init$i", '()V', false) }
                    mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0, 0); mv.visitEnd()
                }
                c.visitEnd()
                jar.putNextEntry(new JarEntry(inner + '.class')); jar.write(c.toByteArray()); jar.closeEntry()
            }
        }
    }
}

// framework-res.apk (Debian) is Android 10 (API 29). Resources that later SDKs made public (android:lStar,
// @android:color/system_accent1_600, ...) are added from the android-all jar's android.R constants as a small extra
// package "android" with the same public IDs; aapt v1 merges it with framework-res when it comes first in -I.
def aapt = prop('aapt', 'aapt')
def frameworkRes = prop('android.framework', '/usr/share/android-framework-res/framework-res.apk')
def androidAll = all.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }?.file
File ext = new File(out, 'framework-ext.apk')
File extStamp = new File(out, 'framework-ext.from')
def extFrom = "$frameworkRes\n$androidAll\n1".toString()
def run = { List c, File logTo ->
    Process p
    try { p = new ProcessBuilder(c.collect { it.toString() }).redirectErrorStream(true).start() }
    catch (IOException e) { throw new IllegalStateException("cannot run ${c[0]} (apt-get install aapt android-framework-res): ${e.message}") }
    def text = p.inputStream.text.readLines().findAll { !(it =~ /^ResourceType W|^\s*$/) }.join('\n')
    int rc = p.waitFor()
    if (logTo != null && text) logTo.text = text
    if (rc != 0) { log.error(text); throw new IllegalStateException("aapt failed: ${c.take(3).join(' ')} ... (see ${new File(out, 'aapt.cmd')})") }
    text
}
if (androidAll != null && !(ext.exists() && extStamp.exists() && extStamp.text == extFrom)) {
    out.mkdirs()
    def known = [] as Set
    run([aapt, 'dump', 'resources', frameworkRes], null).eachLine { l ->
        def m = l =~ /spec resource 0x\p{XDigit}+ android:([a-z]+\/[A-Za-z0-9_.]+)/
        if (m) known << m[0][1]
    }
    def cl = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
    def body = new StringBuilder('<resources>\n'), pub = new StringBuilder()
    def values = [attr: { n -> "<attr name=\"$n\"/>" }, id: { n -> "<item type=\"id\" name=\"$n\"/>" },
                  color: { n -> "<color name=\"$n\">#ff000000</color>" }, dimen: { n -> "<dimen name=\"$n\">0dp</dimen>" },
                  string: { n -> "<string name=\"$n\"></string>" }, integer: { n -> "<integer name=\"$n\">0</integer>" },
                  bool: { n -> "<bool name=\"$n\">false</bool>" }, drawable: { n -> "<drawable name=\"$n\">#00000000</drawable>" }]
    def count = 0
    values.each { type, value ->
        Class c
        try { c = cl.loadClass('android.R$' + type) } catch (ClassNotFoundException e) { return }
        def fields = c.fields.findAll { it.type == int.class && java.lang.reflect.Modifier.isStatic(it.modifiers) }
        // flag-guarded (staged) resources live in another type id range: leave them out
        def typeId = fields.collect { (it.getInt(null) >> 16) & 0xff }.countBy { it }.max { it.value }?.key
        fields.each { f ->
            if (known.contains("$type/${f.name}".toString()) || ((f.getInt(null) >> 16) & 0xff) != typeId) return
            body << '  ' << value(f.name) << '\n'
            pub << "  <public type=\"$type\" name=\"${f.name}\" id=\"0x${Integer.toHexString(f.getInt(null))}\"/>\n"
            count++
        }
    }
    File extDir = new File(out, 'framework-ext'); extDir.deleteDir(); new File(extDir, 'res/values').mkdirs()
    new File(extDir, 'AndroidManifest.xml').text = '<manifest package="android"/>\n'
    new File(extDir, 'res/values/values.xml').text = body.append(pub).append('</resources>\n').toString()
    run([aapt, 'package', '-f', '-x', '-M', new File(extDir, 'AndroidManifest.xml'), '-S', new File(extDir, 'res'), '-F', ext], null)
    extStamp.text = extFrom
    log.info("android: framework-ext.apk with $count resources public after API 29")
}

def manifest = new File(basedir, prop('android.manifest', 'src/main/AndroidManifest.xml'))
def appRes = new File(basedir, prop('android.res', 'src/main/res'))
def appAssets = new File(basedir, prop('android.assets', 'src/main/assets'))
def pkgOf = { File m -> def x = m.exists() ? (m.text =~ /(?s)<manifest\b[^>]*?\bpackage\s*=\s*"([^"]+)"/) : null; x ? x[0][1] : null }
def appPackage = pkgOf(manifest)
def rank = [:]; graph.order.eachWithIndex { k, i -> rank[k] = i }
def mainLibs = libs.findAll { it[0].scope != 'test' }
        .sort { rank.get(ga(it[0].groupId, it[0].artifactId), Integer.MAX_VALUE) }
def resDirs = [appRes].findAll { it.isDirectory() } + mainLibs.collect { new File(it[1], 'res') }.findAll { it.isDirectory() }
def assetDirs = [appAssets].findAll { it.isDirectory() } + mainLibs.collect { new File(it[1], 'assets') }.findAll { it.isDirectory() }
def libPackages = (mainLibs.collect { pkgOf(new File(it[1], 'AndroidManifest.xml')) }.findAll { it && it != appPackage } as LinkedHashSet) as List
File apk = new File(out, 'resources.ap_'), rTxt = new File(out, 'R.txt'), rJar = new File(out, 'R.jar')
def cmd = [aapt, 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path]
if (ext.exists()) cmd += ['-I', ext.path]
File rSrc = new File(out, 'r-src')   // aapt writes R.txt only along with R.java; the R.java is not compiled
cmd += ['-I', frameworkRes, '-F', apk.path, '-m', '-J', rSrc.path, '--output-text-symbols', out.path]
resDirs.each { cmd += ['-S', it.path] }
assetDirs.each { cmd += ['-A', it.path] }
def newest = { File d -> def t = d.lastModified(); d.eachFileRecurse { f -> t = Math.max(t, f.lastModified()) }; t }
def extraRPackages = prop('android.rPackages', '').split(/[\s,]+/).findAll { it && it != appPackage }
def fingerprint = (cmd + extraRPackages + [appRes, appAssets].findAll { it.exists() }.collect { it.path + ':' + newest(it) } + [manifest.lastModified()]
        + libPackages).join('\n')
File fpFile = new File(out, 'aapt.args')
if (!(apk.exists() && rJar.exists() && fpFile.exists() && fpFile.text == fingerprint)) {
    new File(out, 'aapt.cmd').text = cmd.collect { "'$it'" }.join(' ') + '\n'
    rSrc.mkdirs()
    run(cmd, new File(out, 'aapt.log'))
    // R classes: the app package gets every symbol; each library package the symbols of its own R.txt
    // (AARs ship R.txt, not R.class), all with the IDs of this link. Written straight to R.jar (no javac).
    def symbols = new LinkedHashMap()   // "type name" -> [kind, value]
    rTxt.eachLine { l ->
        def m = l =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
        if (m) symbols["${m[0][2]} ${m[0][3]}".toString()] = [m[0][1], m[0][4].trim()]
    }
    def perPackage = new LinkedHashMap()
    perPackage[appPackage] = symbols.keySet() as List
    mainLibs.each { lib ->
        def pkg = pkgOf(new File(lib[1], 'AndroidManifest.xml'))
        File libR = new File(lib[1], 'R.txt')
        if (!pkg || pkg == appPackage) return
        def wanted = libR.exists() ? libR.readLines().collect { l -> def m = l =~ /^int(?:\[\])? (\w+) (\w+) /; m ? "${m[0][1]} ${m[0][2]}".toString() : null }.findAll { it }
                : (new File(lib[1], 'res').isDirectory() ? symbols.keySet() as List : [])
        if (wanted) perPackage[pkg] = ((perPackage[pkg] ?: []) + wanted.findAll { symbols.containsKey(it) }).unique()
    }
    // the project's own code imports R from several packages of its own: each gets every symbol of this link
    extraRPackages.each { perPackage[it] = symbols.keySet() as List }
    writeRJar(rJar, perPackage, symbols)
    fpFile.text = fingerprint
}
def rArtifact = new MavenArtifact('android.generated', 'R', '0', 'compile', 'jar', null, jarHandler)
rArtifact.file = rJar; rArtifact.resolved = true
all.add(rArtifact)
project.setResolvedArtifacts(all)
new File(out, 'classpath.txt').text = all.findAll { it.artifactHandler.addedToClasspath && it.file }
        .collect { "${it.scope}\t${it.groupId}:${it.artifactId}:${it.version}:${it.type}\t${it.file}" }.join('\n') + '\n'
File cfgDir = new File(out, 'test-config')
File cfg = new File(cfgDir, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
File mergedAssets = new File(out, 'assets'); mergedAssets.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_merged_assets'] = (assetDirs ? assetDirs[0] : mergedAssets).absolutePath
props['android_custom_package'] = appPackage
cfg.withWriter { props.store(it, 'written by tools/android.groovy') }
project.addTestResource(new Resource(directory: cfgDir.path))
log.info("android: ${graph.order.size()} modules in the AAR graph (${added} added by it), ${libs.size()} AARs unpacked, " +
        "R.jar for ${libPackages.size() + 1} packages, ${resDirs.size()} res dirs, ${System.currentTimeMillis() - t0} ms")
