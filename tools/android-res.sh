#!/bin/sh
# Unpacks the AAR dependencies and compiles the app's and their resources with Debian's aapt into
# R classes and the resource package that Robolectric loads.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
pkgs=com.talrador.mobilesecurity
res=""
for scope in compile runtime test provided; do
  [ -d $T/aar-files/$scope ] || continue
  case $scope in test|provided) out=$T/aar-test; cls=$T/test-classes;; *) out=$T/aar; cls=$T/classes;; esac
  for a in $T/aar-files/$scope/*.aar; do
    d=$out/$(basename $a .aar)
    rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $cls -x 'META-INF/*'
    [ $out = $T/aar ] || continue
    if [ -d $d/res ]; then
      find $d/res -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res="$res -S $d/res"
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)"
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages $pkgs
javac -nowarn --release 17 -d $T/classes $(find $T/generated-sources/r -name R.java)
