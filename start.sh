#!/usr/bin/env bash
# Builds the MIDlet and the stand-ins, starts the stand-in server and the Bluetooth printer, then
# opens org.quateto.Walix in MicroEmulator's window. On a machine without a display run it under
# xvfb-run -a -s "-screen 0 1024x768x24" ./start.sh
# ./start.sh --registered SERIAL first gives the scratch device the records that registration
# leaves (the licence stand-in refuses every serial), so that a try begins behind the licence check.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp_deps=$(cat target/classpath.txt)
run=target/run
home=$run/home
mkdir -p "$home/.microemulator/filesystem/E:"
rmi_port=${WALIX_RMI_PORT:-18990}
bt="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryPort=$rmi_port -Dbluecove.emulator.properties=stubs/bluecove.emulator.properties"

port=${WALIX_PORT:-18301}
java -cp "target/test-classes" walix.stub.StubServer "$port" stubs/server-data.txt > "$run/server.log" 2>&1 &
pids=$!
java $bt -Dbluecove.emu.rmiRegistry=true -Djava.rmi.server.hostname=127.0.0.1 \
  -cp "target/test-classes:$cp_deps" walix.stub.PrinterStub "$run/printer-out.bin" > "$run/printer.log" 2>&1 &
pids="$pids $!"
trap 'kill $pids 2>/dev/null' EXIT
until grep -q '^PORT ' "$run/server.log" 2>/dev/null && grep -q 'PRINTER READY' "$run/printer.log" 2>/dev/null; do sleep 0.2; done
if [ "${1:-}" = "--registered" ]; then
  java -Duser.home="$home" -cp "target/test-classes:$cp_deps" walix.stub.RegisteredDevice "$port" "$2"
fi
echo "stand-in server on 127.0.0.1:$port, printer writes to $run/printer-out.bin, SMS to $run/sms-sent.txt"

java -Duser.home="$home" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  $bt -Dbluecove.emu.rmiRegistryHost=127.0.0.1 -Dwalix.sms.log="$run/sms-sent.txt" \
  -cp "target/test-classes:target/classes:$cp_deps" org.microemu.app.Main --usesystemclassloader --quit org.quateto.Walix
