// Runs at generate-sources (gmavenplus). Maven resolves AARs but never puts them on a class path:
// this unpacks each one, merges classes.jar with libs/*.jar and hands that jar to the compilers and
// Surefire. Then Debian's aapt packages the app's res (and assets) with every AAR's res as overlays,
// writing the R classes of the app and of each library, and the resource package Robolectric reads.
import groovy.xml.XmlSlurper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
}
def mergeJars = { List<File> parts, File jar ->
    def seen = [] as Set
    new ZipOutputStream(jar.newOutputStream()).withCloseable { zos ->
        parts.findAll { it.exists() }.each { part ->
            new ZipFile(part).withCloseable { z ->
                z.entries().findAll { !it.directory && seen.add(it.name) }.each { e ->
                    zos.putNextEntry(new ZipEntry(e.name))
                    zos << z.getInputStream(e)
                    zos.closeEntry()
                }
            }
        }
    }
}

def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def resDirs = []
def packages = [] as LinkedHashSet

project.artifacts.findAll { it.type == 'aar' }.sort { it.id }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def jar = new File(dir, 'merged.jar')
    if (!jar.exists()) {
        unzip(a.file, dir)
        def parts = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        mergeJars(parts, jar)
        def res = new File(dir, 'res')
        if (res.exists()) {
            def fixed = new File(dir, 'res-fixed')
            res.eachFileRecurse { f ->
                if (f.directory) return
                def copy = new File(fixed, res.toPath().relativize(f.toPath()).toString())
                copy.parentFile.mkdirs()
                copy.bytes = f.bytes
            }
            if (fixed.exists()) fixed.eachFileRecurse { f ->
                if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                    def t = f.getText('UTF-8')
                    def u = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                             .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                    if (u != t) f.write(u, 'UTF-8')
                }
            }
        }
    }
    def fixed = new File(dir, 'res-fixed')
    if (fixed.exists() && fixed.list().length > 0 && a.scope != "test") {
        resDirs << fixed
        packages << new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.toString()
    }
    a.file = jar
    def handler = new DefaultArtifactHandler('jar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
}

def base = project.basedir
def gen = new File(project.properties['gen.dir'])
def apk = new File(target, 'resources.ap_')
def symbols = new File(target, 'R.txt')
def stamp = new File(target, 'aapt.stamp')
def inputs = [new File(base, 'src/main/res'), new File(base, 'src/main/assets'), new File(base, 'src/main/AndroidManifest.xml')]
def newest = inputs.findAll { it.exists() }.collect { f -> f.isDirectory() ? ([f.lastModified()] + f.listFiles().collect { it.lastModified() } + { def m = 0L; f.eachFileRecurse { m = Math.max(m, it.lastModified()) }; m }()).max() : f.lastModified() }.max()
if (!stamp.exists() || stamp.lastModified() < newest || !apk.exists()) {
    gen.deleteDir()
    gen.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', new File(base, 'src/main/AndroidManifest.xml').path,
               '-S', new File(base, 'src/main/res').path]
    resDirs.each { cmd += ['-S', it.path] }
    if (new File(base, 'src/main/assets').exists()) cmd += ['-A', new File(base, 'src/main/assets').path]
    cmd += ['-I', project.properties['android.jar'], '-J', gen.path,
            '--extra-packages', packages.join(':'), '--output-text-symbols', target.path, '-F', apk.path]
    def p = cmd.execute()
    def err = new StringBuffer()
    p.consumeProcessErrorStream(err)
    p.inputStream.eachLine { }
    if (p.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
    // aapt (API 29) drops android:lStar; androidx.core still reads its index from R.
    gen.eachFileRecurse { f ->
        if (f.name == 'R.java') {
            def t = f.getText('UTF-8')
            def m = t =~ /public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);/
            if (m.find() && !t.contains('ColorStateListItem_android_lStar')) {
                f.write(t.replace(m.group(0), m.group(0) + "\n        public static final int ColorStateListItem_android_lStar=${m.group(2)};"), 'UTF-8')
            }
        }
    }
    stamp.text = new Date().toString()
}

// What Robolectric reads to find the manifest and resources.
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=com.cyreria\n"
