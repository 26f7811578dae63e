#!/usr/bin/env bash
# Runs example/FetchMicroExample.java against the SVP stand-in (stubs/SvpStub.java), after `mvn -B verify`:
# a fresh launcher home under target/example-home from the shipped settings, a captivebundle.zip
# holding captivebundle/cb.inf served by the stand-in, the example run, the stand-in stopped.
# Usage: bash example/run.sh [unit id] [CB version]
set -eu
cd "$(dirname "$0")/.."
unit=${1:-123456789012}
cbver=${2:-88060101000001}
home=$PWD/target/example-home
rm -rf "$home" target/example-classes
mkdir -p "$home/work" "$home/svp/download" "$home/bundle/captivebundle"
cp -r launcher/setting "$home/"

printf 'VERSION=%s\n' "$cbver" > "$home/bundle/captivebundle/cb.inf"
(cd "$home/bundle" && jar cfM "$home/svp/download/captivebundle.zip" captivebundle)

javac -d target/example-classes -cp target/classes example/FetchMicroExample.java stubs/SvpStub.java
java -cp target/example-classes SvpStub "$home/svp" > "$home/svp.out" &
stub=$!
trap 'kill $stub' EXIT
for _ in $(seq 50); do grep -q '^https ' "$home/svp.out" 2>/dev/null && break; sleep 0.2; done
port=$(awk '$1 == "http" { print $2 }' "$home/svp.out")

cd "$home/work"
java -Djava.awt.headless=true -cp "$OLDPWD/target/classes:$OLDPWD/target/example-classes" \
	FetchMicroExample "$unit" "$cbver" "http://127.0.0.1:$port/lanvivan/"
